package peldaro.farmer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox extends TextBox implements Screen, CommandListener
{
	public NameInputBox(int playerScore)
	{
		// Call parent contructor to set-up text box
		super(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.ENTER_NAME], "", 10, TextField.ANY);
		selectedCommand = -1;
		score = playerScore;
		// Add commands to dialog
		addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.OK], Command.OK, 1));
		addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.CANCEL], Command.CANCEL, 1));
		setCommandListener(this);
		// Show form on screen
		Display.getDisplay(Farmer.instance).setCurrent(this);
	}

	/**
	 * Called every frame; showing itself again keeps the box up until Ok or Cancel is chosen, then
	 * hands over a MessageForm holding the name and score, or only the table after Cancel.
	 */
	public Screen run(Graphics paintEngine)
		throws Exception
	{
		// Ensure correct screen is still displayed in case it has changed
		Display.getDisplay(Farmer.instance).setCurrent(this);
		// Was screen closed?
		if (submitted || cancelled)
		{
			if (selectedCommand == Command.OK)
			{
				// Yep, so pass the entered name and score on
				String nameKey = super.getString();
				return new MessageForm(nameKey, score);
			}
			else
				// Create form without a name or score
				return new MessageForm(null, -1);
		}
		else
			return this;
	}

	public Screen onKey(int eventCode, int keyCode)
		throws Exception
	{
		return this;
	}

	// Process IME input command
	public void commandAction(Command clickedCommand, Displayable listenerForm)
	{
		// The command type, not the command, is kept, which is why run compares it with
		// Command.OK.
		selectedCommand = clickedCommand.getCommandType();
		if (clickedCommand.getCommandType() == Command.OK)
			submitted = true;
		else
			cancelled = true;
		// Return display to game canvas
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
	}

	// Reference to high scores
	private ScoreStore scores = null;

	// Was OK pressed?
	private boolean submitted = false;

	private boolean cancelled = false;

	// Player's score
	private int score = 0;

	// Currently selected command
	private int selectedCommand = -1;
}
