/*
 * Shows the localized instructions text as a form with a Back command, behind the Screen interface
 * the game loop polls. The constructor makes the form current, run keeps returning it until the
 * command listener sets done, and then run returns a new MenuScreen.
 */
package peldaro.farmer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public class MenuForm extends Form implements Screen, CommandListener {

	private boolean done = false;
	
	public MenuForm() {
		super(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.INSTRUCTIONS]);
		append(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.INSTRUCTIONS_TEXT]);
		addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.BACK], Command.BACK, 1));
		setCommandListener(this);
		Display.getDisplay(Farmer.instance).setCurrent(this);
	}
	
	public Screen run(Graphics g) {
		// Keep this form shown until its command has been chosen
		Display.getDisplay(Farmer.instance).setCurrent(this);
		if(done) {
			return new MenuScreen();
		}
		else {
			return this;
		}
	}

	/**
	 * Keys are ignored here; only a command ends the form.
	 */
	public Screen onKey(int eventCode, int keyCode) {
		return this;
	}

	public void commandAction(Command c, Displayable d) {
		// Any command sets this, not only Back; the switch to MenuScreen waits for the next run
		// call.
		done = true;
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
	}
	
}
