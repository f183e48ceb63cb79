/*
 * Tests GameScreen through frames driven by hand and through the real GameThread. They check when
 * pause is allowed, how finishing level 20 ends the game, and how fast the loop paints.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest
{
	@BeforeClass
	public static void startPhone() throws Exception
	{
		Phone.start();
	}

	@Test
	public void pauseIsRefusedDuringTheIntroAndAllowedAfterADeath() throws Exception
	{
		GameScreen game = new GameScreen();
		game.level.random.setSeed(1);
		Phone.show(game);
		Phone.frame();
		// During the intro, the left soft key leaves pauseState at 0.
		Phone.press(-6);
		assertEquals(0, game.level.pauseState);
		for (int i = 0; i < 25; i++)
			Phone.frame();
		// The intro is over after 26 frames. The vermin stand at the centre until their first
		// update, so a farmer placed there loses a life within nine frames.
		game.player.column = game.level.columns >> 1;
		game.player.row = game.level.rows >> 1;
		for (int i = 0; i < 9; i++)
			Phone.frame();
		assertEquals(2, BlockBoard.lives);
		Phone.press(-6);
		Phone.frame();
		assertEquals(2, game.level.pauseState);
		Phone.press(-6);
		Phone.frame();
		assertEquals(0, game.level.pauseState);
	}

	@Test
	public void completingLevel20WinsTheGame() throws Exception
	{
		GameScreen game = Phone.play();
		game.level.level = 20;
		game.player.fenced = game.level.cellCount / 4;
		for (int i = 0; i < 31; i++)
			Phone.frame();
		// detach takes the end screen off the canvas, so only Phone.run advances it.
		Screen end = JobsTest.detach();
		assertTrue(end instanceof IntroScreen);
		assertTrue(Phone.run(end, 1).startsWith("Congratulations!"));
	}

	@Test
	public void theGameLoopPaintsAboutTenFramesASecond() throws Exception
	{
		final int[] frames = new int[1];
		Phone.show(new Screen()
		{
			public Screen run(javax.microedition.lcdui.Graphics g) { frames[0]++; return this; }
			public Screen onKey(int keyCode, int button) { return this; }
		});
		GameThread loop = new GameThread();
		loop.start();
		Thread.sleep(1000);
		// Clearing running lets the loop end, and join waits for it before the count is read.
		loop.running = false;
		loop.join();
		assertTrue(frames[0] + " frames", frames[0] >= 5 && frames[0] <= 12);
	}
}
