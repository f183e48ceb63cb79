/*
 * Shows a form with a credit line and a back command, and makes it current as soon as it is built.
 * Each run call returns this screen until a command fires; the next run call returns a new
 * MenuScreen.
 */
package peldaro.farmer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * About menu
 */
public class AboutScreen extends Form implements Screen, CommandListener
{
	/**
	 * Set only by commandAction and never cleared; run reads it on its next call to decide whether
	 * to leave.
	 */
	private boolean accepted = false;

	public AboutScreen()
	{
		super(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.ABOUT]);

		this.append("Farmer's Run v1.0.0 \u00a92002 Example Studio");
		this.addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.BACK], Command.BACK, 1));

		this.setCommandListener(this);

		Display.getDisplay(Farmer.instance).setCurrent(this);
	}

	public Screen run(Graphics g)
	{
		// Makes the form current again on every frame, because commandAction hands the display to
		// the game canvas.
		Display.getDisplay(Farmer.instance).setCurrent(this);

		if (accepted)
		{
			return new MenuScreen();
		}
		else
		{
			return this;
		}
	}

	public Screen onKey(int eventCode, int keyCode)
	{
		return this;
	}

	/**
	 * Any command sets accepted, not only the back one; the menu appears on the following run
	 * call.
	 */
	public void commandAction(Command c, Displayable d)
	{
		accepted = true;
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
	}
}
