package peldaro.farmer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Level intro screen, drawn every frame for a fixed count, then hands over to name entry or the
 * splash screen.
 */
public class IntroScreen implements Screen
{
	private int level = 0;
	private boolean firstRun = false;
	private int frames = 0;
	private boolean unlocked = false;

	public IntroScreen(int level, boolean firstRun)
	{
		super();
		this.level = level;
		this.firstRun = firstRun;
		frames = 0;
		
		// The high-score check runs once. Its result decides both the extra lines and the next
		// screen.
		ScoreStore highScores = new ScoreStore();
		
		if (highScores.isHighScore(this.level))
		{
			unlocked = true;
		}
	}

	public Screen run(Graphics g) throws Exception
	{
		// Puts the canvas back each frame, since a form or list may have taken the display.
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, ((Canvas) GameCanvas.instance).getWidth(), ((Canvas) GameCanvas.instance).getHeight());

		g.setColor(0, 0, 0);

		// Lines sit 15 pixels apart, measured from the vertical centre; the paused case adds two
		// lines above.
		if (firstRun)
		{
			if (GameCanvas.paused)
			{
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][25], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 55, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][26], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 40, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][27], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
			}
			else
			{
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][2], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
			}
		}
		else
		{
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][3], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
		}

		g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][4] + Integer.toString(level), ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 - 10, Graphics.HCENTER | Graphics.BASELINE);
		
		if (unlocked)
		{			
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][5], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 + 5, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][6], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 + 20, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][7], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 + 35, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][8], ((Canvas) GameCanvas.instance).getWidth() / 2, ((Canvas) GameCanvas.instance).getHeight() / 2 + 50, Graphics.HCENTER | Graphics.BASELINE);
		}

		// Post-increment compares the old count, so the first 40 calls return this and the 41st
		// moves on.
		if ((frames++) >= 40)
		{
			if (unlocked)
			{
				return new NameInputBox(level);
			}
			else
			{
				return new SplashScreen();
			}
		}
		else
		{
			return this;
		}
	}

	/**
	 * Keys do not skip the intro; they only bring the canvas back.
	 */
	public Screen onKey(int eventCode, int keyCode)
	{
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
		return this;
	}
}
