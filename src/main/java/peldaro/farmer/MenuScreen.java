/*
 * Shows the main menu as an implicit list and turns the user's choice into the next screen.
 * commandAction only records the chosen row in selected and lastSelected, then hands the display
 * back to the game canvas. The next run call reads selected and returns the matching screen. Quit
 * is the one choice acted on immediately in commandAction, by stopping the game loop and exiting.
 */
package peldaro.farmer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Main menu.
 */
public class MenuScreen extends List implements Screen, CommandListener
{
	/**
	 * -1 means no choice is pending, and the default branch of run resets it to -1.
	 */
	private int selected = -1;
	/**
	 * Static so the highlight survives the new MenuScreen built after each choice.
	 */
	static int lastSelected = -1;

	/**
	 * Row indices, in the order the constructor appends the rows. ITEM_BACK is not a row; it marks
	 * the back command.
	 */
	static final int ITEM_PLAY = 0;
	static final int ITEM_HELP = 1;
	static final int ITEM_HIGH_SCORES = 2;
	static final int ITEM_VIBRATE = 3;
	static final int ITEM_ABOUT = 4;
	static final int ITEM_QUIT = 5;
	static final int ITEM_BACK = 6;

	public MenuScreen()
	{
		super("Farmer's Run", List.IMPLICIT);

		this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.NEW_GAME], null);
		this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.INSTRUCTIONS], null);
		this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.HIGH_SCORES], null);

		// The vibrate row's label depends on the current setting, so toggling it rebuilds the whole
		// menu.
		if (GameCanvas.vibrationOn)
		{
			this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.VIBRATE_ON], null);
		}
		else
		{
			this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.VIBRATE_OFF], null);
		}

		this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.ABOUT], null);
		this.append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.EXIT], null);

		// Keeps the highlight on the row last chosen, including across the rebuild after a vibrate
		// toggle.
		if (lastSelected != -1)
		{
			this.setSelectedIndex(lastSelected, true);
		}
		
		// Even without this command, choosing a row in an implicit list still reaches
		// commandAction through the list's own select command.
		if (!GameCanvas.narrowScreen)
		{
			this.addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SELECT], Command.ITEM, 1));
		}
		
		this.setCommandListener(this);
		
		Display.getDisplay(Farmer.instance).setCurrent(this);
	}

	public Screen run(Graphics g) throws Exception
	{
		// Acts on the choice recorded by commandAction, so a selection takes effect one frame
		// after it is made.
		switch (selected)
		{
			case ITEM_PLAY:
			{
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				// Blanks the canvas to black before play starts.
				return new GameScreen();
			}

			case ITEM_HELP:
			{
				return new MenuForm();
			}

			case ITEM_HIGH_SCORES:
			{
				return new MessageForm(null, -1);
			}

			case ITEM_VIBRATE:
			{
				// Returns a fresh menu so the vibrate row shows the new label.
				GameCanvas.vibrationOn = !GameCanvas.vibrationOn;
				Display.getDisplay(Farmer.instance).setCurrent(this);
				return new MenuScreen();
			}

			case ITEM_ABOUT:
			{
				return new AboutScreen();
			}

			case ITEM_BACK:
			{
				return new SplashScreen();
			}

			// Covers both no pending choice and ITEM_QUIT, whose exit already happened in
			// commandAction.
			default:
			{
				Display.getDisplay(Farmer.instance).setCurrent(this);
				selected = -1;
				return this;
			}
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		switch (c.getCommandType())
		{
			// Back is deferred: run returns the splash screen on its next call.
			case Command.BACK:
			{
				Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
				selected = ITEM_BACK;
				return;
			}

			default:
			{
				// This is the row highlighted when the command fired, for example 3 for the
				// vibrate row.
				selected = this.getSelectedIndex();
				lastSelected = selected;

				switch (selected)
				{
					case ITEM_PLAY:
					case ITEM_HELP:
					case ITEM_HIGH_SCORES:
					case ITEM_VIBRATE:
					case ITEM_ABOUT:
					{
						// The display returns to the canvas, and the screen for this row is built
						// on the next run call.
						Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
						break;
					}

					case ITEM_QUIT:
					{
						// Clears the game loop's running flag before exiting the MIDlet.
						Farmer.instance.gameLoop.running = false;
						Farmer.instance.exit();
						break;
					}
				}

				return;
			}
		}
	}

	/**
	 * Keys are ignored because the list handles its own navigation.
	 */
	public Screen onKey(int eventCode, int keyCode) throws Exception
	{
		return this;
	}
}
