/*
 * Draws the end-of-game screen straight onto the canvas on every frame: a win or loss message, the
 * score, and a hall-of-fame notice when the score qualifies. The high-score check happens once, in
 * the constructor, against a ScoreStore. A frame counter counts each run call. Once it has run its
 * course, run returns a name-entry box for a qualifying score, otherwise a splash screen. Keys
 * never shorten this countdown.
 */
package peldaro.farmer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Game over screen, drawn every frame for a fixed count, then hands over to name entry or the
 * splash screen.
 */
public class IntroScreen implements Screen
{
	private int score = 0;
	private boolean won = false;
	private int frames = 0;
	private boolean highScore = false;

	public IntroScreen(int score, boolean won)
	{
		super();
		this.score = score;
		this.won = won;
		frames = 0;
		
		// Checked only here, so the result reflects the stored scores at the moment this screen is
		// created.
		ScoreStore highScores = new ScoreStore();
		
		if (highScores.isHighScore(this.score))
		{
			highScore = true;
		}
	}

	public Screen run(Graphics g) throws Exception
	{
		// Forces the canvas to be current each frame, so the drawing below is visible even if a
		// form was showing.
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);

		// Clears the whole canvas to white, then switches to black for the text.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());

		g.setColor(0, 0, 0);

		if (won)
		{
			// With paused set, three lines replace the single congratulations line. All text is
			// centred horizontally, with baselines 15 pixels apart around the vertical middle.
			if (GameCanvas.paused)
			{
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SPACER_4], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 55, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.DEMO_VERSION], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 40, Graphics.HCENTER | Graphics.BASELINE);
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.COMPLETED], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
			}
			else
			{
				g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.CONGRATULATIONS], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
			}
		}
		else
		{
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.GAME_OVER], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 25, Graphics.HCENTER | Graphics.BASELINE);
		}

		g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SCORE] + Integer.toString(score), GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 - 10, Graphics.HCENTER | Graphics.BASELINE);
		
		// The hall-of-fame lines sit below the score line, 5 to 50 pixels under the middle.
		if (highScore)
		{			
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.MADE_IT_TO], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 + 5, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.HALL_OF_FAME], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 + 20, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SPACER_1], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 + 35, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SPACER_2], GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight() / 2 + 50, Graphics.HCENTER | Graphics.BASELINE);
		}

		// The post-increment compares the old value, so calls with frames 0 to 39 return this and
		// the 41st call, seeing 40, hands over.
		if ((frames++) >= 40)
		{
			if (highScore)
			{
				return new NameInputBox(score);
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
	 * Only makes the canvas current; the next screen is still chosen by run.
	 */
	public Screen onKey(int eventCode, int keyCode)
	{
		Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
		return this;
	}
}
