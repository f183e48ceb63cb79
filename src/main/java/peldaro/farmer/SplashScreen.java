package peldaro.farmer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements Screen
{
	public SplashScreen()
		throws Exception
	{
		// Attempt to load splash image
		try
		{
			splashImage = Image.createImage("/splash.png");
		}
		// Throw a plain exception if image creation failed
		catch (Exception e)
		{
			// Any load failure surfaces as a bare Exception; the cause is not passed on.
			throw new Exception();
		}
	}

	public Screen run(Graphics paintEngine)
	{
		// Image offset depends upon screen width
		if (GameCanvas.narrowScreen)
			paintEngine.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		else
			paintEngine.drawImage(splashImage, 1, 0, Graphics.TOP | Graphics.LEFT);
		// Continue to show splash screen
		return this;
	}

	public Screen onKey(int eventCode, int keyCode)
		throws Exception
	{
		switch (keyCode)
		{
			// Only key codes -5, -6 and -7 leave the splash.
			case -7:
			case -6:
			case -5:
				// Hand over to main menu on keypress
				return new MenuScreen();
			default:
				// Continue showing image
				return this;
		}
	}

	// Splash image
	private Image splashImage = null;
}
