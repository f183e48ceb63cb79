package peldaro.farmer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Each record is an int score followed by a UTF name. The class is its own comparator, ordering
 * highest score first, so the last record of an enumeration is the lowest.
 */
public class ScoreStore implements RecordFilter, RecordComparator
{
	public ScoreStore()
	{
		// If opening fails, the error is only logged and recordStore stays null.
		try
		{
			// Obtain reference to record store (this will create it if it doesn't exist yet)
			recordStore = RecordStore.openRecordStore("FarmerScores", true);
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
	}

	// RecordFilter predicate: array matches if stored name matches current player's name
	public boolean matches(byte[] candidateArray) throws IllegalArgumentException
	{
		// Safety check: does player have a name?
		if (playerName == null) return false;
		// Create stream to read records
		ByteArrayInputStream recordStream = new ByteArrayInputStream(candidateArray);
		DataInputStream recordReader = new DataInputStream(recordStream);
		// Stores name read from the record
		String playerStorageName = null;
		try
		{
			// Each record holds a score followed by a name
			recordReader.readInt();
			playerStorageName = recordReader.readUTF();
		}
		catch (EOFException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		// Compare players names, return true if match of false otherwise
		return playerName.equals(playerStorageName);
	}

	/**
	 * Higher scores precede; an unreadable record counts as score 0.
	 */
	public int compare(byte[] recordArrayA, byte[] recordArrayB)
	{
		// Create streams to read records
		ByteArrayInputStream recordStreamA = new ByteArrayInputStream(recordArrayA);
		DataInputStream recordReaderA = new DataInputStream(recordStreamA);
		ByteArrayInputStream recordStreamB = new ByteArrayInputStream(recordArrayB);
		DataInputStream recordReaderB = new DataInputStream(recordStreamB);
		// Stores values read from each record as it is tested
		int scoreA = 0, scoreB = 0;
		try
		{
			// Read score from the start of each record
			scoreA = recordReaderA.readInt();
			scoreB = recordReaderB.readInt();
		}
		catch (EOFException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		// Compare the scores and return result
		if (scoreA > scoreB) return RecordComparator.PRECEDES;
		if (scoreA < scoreB) return RecordComparator.FOLLOWS;
		// Scores are the same, so return equivalent
		return RecordComparator.EQUIVALENT;
	}

	/**
	 * Field order must match the readers: score, then name. scoreKey must not be null, as writeUTF
	 * throws NullPointerException for it. Records are not pruned here.
	 */
	public void addScore(String scoreKey, int score)
	{
		// Write the score and name to a record
		ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
		DataOutputStream recordWriter = new DataOutputStream(recordStream);
		try
		{
			recordWriter.writeInt(score);
			recordWriter.writeUTF(scoreKey);
		}
		catch (IOException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		// Grab the array data for addition to a record
		byte[] recordData = recordStream.toByteArray();
		try
		{
			// Create the new record in the RecordStore
			recordStore.addRecord(recordData, 0, recordData.length);
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds one "name score" line per record in enumeration order. A truncated record is skipped;
	 * any other read or store failure drops the whole list without appending anything.
	 */
	private void appendScores(RecordEnumeration recordEnumerator, MessageForm displayBox)
	{
		// Stores text to display high score list
		String displayText = new String();
		// ID of current record in RecordStore
		int recordId = 0;
		// Currently fetched record
		ByteArrayInputStream recordStream = null;
		DataInputStream recordReader = null;
		try
		{
			// Loop through list of enumerated records, extract information, build display text
			while (recordEnumerator.hasNextElement())
			{
				// Get the ID of this record
				recordId = recordEnumerator.nextRecordId();
				// Read the record
				recordStream = new ByteArrayInputStream(recordStore.getRecord(recordId));
				recordReader = new DataInputStream(recordStream);
				try
				{
					// Read score and name from record
					int recordScore = recordReader.readInt();
					String recordName = recordReader.readUTF();
					// Add to text display with a newline at the end
					displayText = displayText + recordName + " " + Integer.toString(recordScore) + "\n";
				}
				catch (EOFException e)
				{
					// Log error to console
					System.out.println(e);
					e.printStackTrace();
				}
			}
			recordEnumerator.destroy();
			// Append high score list to text box
			displayBox.append(displayText);
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public void showScores(MessageForm displayBox)
	{
		try
		{
			// Show enumerated list of record IDs in RecordStore
			appendScores(recordStore.enumerateRecords(null, this, true), displayBox);
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
	}

	// Does score qualify as a high score?
	public boolean isHighScore(int score)
	{
		try
		{
			// Get enumeration of records
			RecordEnumeration recordEnumerator = recordStore.enumerateRecords(null, this, true);
			// Loop through list to find last record (lowest score)
			int recordId = -1;
			while (recordEnumerator.hasNextElement())
				recordId = recordEnumerator.nextRecordId();
			recordEnumerator.destroy();
			// Has a non dummy record been found in a full table? Until then any score qualifies
			if (recordId != -1 && recordStore.getNumRecords() >= MAX_RECORDS)
			{
				// Yep, so read it and see if score qualifies
				ByteArrayInputStream recordStream = new ByteArrayInputStream(recordStore.getRecord(recordId));
				DataInputStream recordReader = new DataInputStream(recordStream);
				int recordScore = recordReader.readInt();
				// Is score a high score?
				return score > recordScore;
			}
			else
				return true;
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
			return false;
		}
	}

	// Delete last score record to keep within MAX_RECORDS limit
	public void pruneRecords()
	{
		try
		{
			// Are there more than the max number of records
			if (recordStore.getNumRecords() > MAX_RECORDS)
			{
				// Yep, so first get enumeration of records
				RecordEnumeration recordEnumerator = recordStore.enumerateRecords(null, this, true);
				// Loop through list to find last record (lowest score)
				int recordId = -1;
				while (recordEnumerator.hasNextElement())
					recordId = recordEnumerator.nextRecordId();
				recordEnumerator.destroy();
				// Has a non dummy record been found?
				if (recordId != -1)
				{
					// Yep, so delete it from record store
					recordStore.deleteRecord(recordId);
				}
			}
		}
		catch (RecordStoreException e)
		{
			// Log error to console
			System.out.println(e);
			e.printStackTrace();
		}
	}

	// Player's name
	public static String playerName = null;

	// Maximum number of high score records to save
	private final static int MAX_RECORDS = 5;

	// Stores player's high scores
	private RecordStore recordStore = null;
}
