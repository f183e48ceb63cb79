package peldaro.farmer;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs that end a run or need another: exit, then a second run of the game on a 128x128 screen
 * that finds the scores of the first. Runs in a JVM of its own, with its home and record stores
 * under target/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SecondRunTest
{
	@BeforeClass
	public static void firstRun() throws Exception
	{
		Phone.run("--rms", "file");
		Phone.clearScores();
	}

	@Test
	public void job20ExitStopsTheLoopAndDestroysTheMidlet() throws Exception
	{
		new ScoreStore().addScore("Anna", 250);
		GameThread loop = new GameThread();
		Farmer.instance.gameLoop = loop;
		loop.start();
		Phone.show(new SplashScreen());
		Phone.press(-5);
		Phone.menu(MenuScreen.ITEM_QUIT);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNull(Farmer.instance.gameLoop);
	}

	@Test
	public void job22ASecondRunOnA128PixelScreenUsesTheSmallLayout() throws Exception
	{
		Phone.run("--rms", "file", "--resizableDevice", "128", "128");
		assertTrue(GameCanvas.narrowScreen);
		Phone.show(new SplashScreen());
		assertEquals("image 0,0\n", Phone.frame());
		BlockBoard board = new GameScreen().level;
		assertEquals(6, board.cellSize);
		assertEquals(168, ((SpriteSheet) Phone.get(board, "tileSprite")).width);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		assertTrue(((Vector<?>) commands.invoke(new MenuScreen())).isEmpty());
	}

	@Test
	public void job23TheSecondRunStillHoldsTheScores() throws Exception
	{
		assertEquals("Anna 250\n", JobsTest.text(new MessageForm(null, -1)));
	}
}
