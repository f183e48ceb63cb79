/*
 * Tests the five-place score table: when a score qualifies, and which entry a new score pushes
 * out.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScoreStoreTest
{
	@Before
	public void emptyStore() throws Exception
	{
		Phone.start();
		Phone.clearScores();
	}

	@Test
	public void aHighScoreMustBeatTheLowestOfAFullTable()
	{
		ScoreStore scores = new ScoreStore();
		for (int i = 1; i <= 4; i++)
			scores.addScore("P" + i, i * 100);
		// With four entries there is still room, so even 0 qualifies. Once the table is full, a
		// score must beat the lowest, which is 100.
		assertTrue(scores.isHighScore(0));
		scores.addScore("P5", 500);
		assertTrue(scores.isHighScore(101));
		assertFalse(scores.isHighScore(100));
	}

	@Test
	public void theTableKeepsTheBestFive() throws Exception
	{
		for (int i = 1; i <= 5; i++)
			new MessageForm("P" + i, i * 10);
		assertEquals("Top 60\nP5 50\nP4 40\nP3 30\nP2 20\n", JobsTest.text(new MessageForm("Top", 60)));
	}
}
