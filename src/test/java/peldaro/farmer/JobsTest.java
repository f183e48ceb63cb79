/*
 * Drives the running MIDlet as a player would, with one test for each job. Keys go to the shared
 * canvas through Phone, and frames are painted on a Recorder whose text the asserts read. Commands
 * are chosen on the forms that the menu opens. All tests share one canvas and static state such as
 * lives, score and the vibration switch. After each test, leaveTheCanvas turns vibration back on
 * and parks the idle screen.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of the game, through the MIDlet as the host runs it.
 */
public class JobsTest
{
	/**
	 * These are the key codes handed to the canvas's keyPressed. The tests show SOFT1 pausing play
	 * and SOFT2 leaving the splash or play for the menu.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;
	/**
	 * After SELECT, with the farmer at (0,0), the walk runs (1,0), (2,0), (2,1), (2,2), (1,2),
	 * (0,2), (0,1) and back to (0,0). That is the border of a 3x3 square with (1,1) inside.
	 */
	static final int[] LOOP_3X3 = { RIGHT, RIGHT, DOWN, DOWN, LEFT, LEFT, UP, UP };

	@BeforeClass
	public static void startPhone() throws Exception
	{
		Phone.start();
	}

	@After
	public void leaveTheCanvas() throws Exception
	{
		// job18 switches vibration off through the menu, so it is turned back on here for the
		// tests that follow.
		GameCanvas.vibrationOn = true;
		Phone.show(Phone.IDLE);
	}

	/** Takes the screen off the canvas, so that it runs only when the test runs it. */
	static Screen detach() throws Exception
	{
		// Phone.screen reads the canvas's private screen field by reflection. Parking IDLE there
		// keeps host paints from advancing the screen that was taken off.
		Screen screen = Phone.screen();
		Phone.setScreen(Phone.IDLE);
		return screen;
	}

	static String text(Object form) throws Exception
	{
		return ((StringItem) ((javax.microedition.lcdui.Form) form).get(0)).getText();
	}

	/** Picks a menu row and returns the form it opens. */
	static Object open(int row, Class<?> form) throws Exception
	{
		toMenu();
		Phone.menu(row);
		// until paints frames while the canvas is current, so the menu's choice can take effect;
		// otherwise it sleeps until the form is shown.
		Phone.until(() -> form.isInstance(Phone.current()));
		return Phone.current();
	}

	/** Chooses Back on a form and waits for the main menu. */
	static void back(Object form) throws Exception
	{
		// Phone.choose waits for the form to be current, then builds a new Command of this type
		// and calls the form's commandAction itself.
		Phone.choose((javax.microedition.lcdui.Displayable) form, Command.BACK);
		Phone.until(() -> Phone.current() instanceof MenuScreen);
	}

	static MenuScreen toMenu() throws Exception
	{
		Phone.show(new SplashScreen());
		Phone.press(SELECT);
		Phone.waitFor(() -> Phone.current() instanceof MenuScreen);
		return (MenuScreen) Phone.current();
	}

	@Test
	public void job01StartShowsTheSplashOnTheFullScreen() throws Exception
	{
		assertTrue(Phone.firstScreen instanceof SplashScreen);
		assertEquals(176, Phone.canvas.getWidth());
		assertEquals(220, Phone.canvas.getHeight());
		Phone.show(new SplashScreen());
		// The Recorder writes the splash frame as a single image at x 1, y 0. On the 128-pixel
		// screen of the second run it sits at 0,0.
		assertEquals("image 1,0\n", Phone.frame());

		// The host calls startApp again on resume: the same canvas and loop go on.
		GameThread loop = Farmer.instance.gameLoop;
		Farmer.instance.pauseApp();
		Farmer.instance.startApp();
		assertSame(loop, Farmer.instance.gameLoop);
		assertSame(Phone.canvas, GameCanvas.instance);
	}

	@Test
	public void job02ASoftKeyOnTheSplashOpensTheMainMenu() throws Exception
	{
		Phone.show(new SplashScreen());
		// The digit key 5 leaves the splash in place, while the right soft key opens the menu.
		Phone.press('5');
		assertTrue(Phone.screen() instanceof SplashScreen);
		Phone.press(SOFT2);
		Phone.waitFor(() -> Phone.current() instanceof MenuScreen);
		MenuScreen menu = (MenuScreen) Phone.current();
		String[] rows = { "New game", "Instructions", "High scores", "Vibrate on", "About", "Exit" };
		assertEquals(rows.length, menu.size());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], menu.getString(i));
	}

	@Test
	public void job03NewGameShowsTheLevelIntroThenPlayStarts() throws Exception
	{
		toMenu();
		Phone.menu(MenuScreen.ITEM_PLAY);
		Phone.until(() -> Phone.screen() instanceof GameScreen);
		GameScreen game = (GameScreen) Phone.screen();
		assertTrue(Phone.frame().contains("Get ready for Level\nLevel 1\nMin. area 25%\n1\n1\n"));
		// Together with the frame above, 26 frames end the intro. This is the same count
		// Phone.play paints before it hands over a game.
		for (int i = 0; i < 25; i++)
			Phone.frame();
		assertFalse(game.level.showingIntro);
		assertFalse(Phone.frame().contains("Get ready"));
	}

	@Test
	public void job04TheFarmerStepsACellAFrameAndEdgesAndClaimedCellsBlock() throws Exception
	{
		GameScreen game = Phone.play();
		// Phone.step holds a key for one frame. DOWN goes from row 0 to row 1, and LEFT at column
		// 0 is stopped by the edge.
		Phone.step(DOWN);
		assertEquals(1, game.player.row);
		Phone.step(LEFT);
		assertEquals(0, game.player.column);
		// A block of 24 at (1,1) stops the step right from (0,1). The second UP is stopped by the
		// top edge, and from (0,0) the step right reaches (1,0).
		game.level.setBlock(1, 1, (short) 24);
		Phone.step(RIGHT);
		assertEquals(0, game.player.column);
		Phone.step(UP);
		Phone.step(UP);
		assertEquals(0, game.player.row);
		Phone.step(RIGHT);
		assertEquals(1, game.player.column);
	}

	@Test
	public void job05AClosedFenceClaimsItsLoopAndInsideAndThePercentRises() throws Exception
	{
		GameScreen game = Phone.play();
		// The Recorder writes digit sprites as characters, so the status line begins 0 00 before
		// any claim and 0 01 after it.
		assertTrue(Phone.frame().startsWith("0 00 "));
		Phone.step(SELECT);
		for (int key : LOOP_3X3)
			Phone.step(key);
		for (int column = 0; column < 3; column++)
			for (int row = 0; row < 3; row++)
				assertTrue(game.level.getBlock(column, row) >= 14);
		Phone.frames(2);
		assertTrue(Phone.frame().startsWith("0 01 "));
	}

	@Test
	public void job06AVerminOnTheUnfinishedFenceCostsALifeAndTheFence() throws Exception
	{
		GameScreen game = Phone.play();
		// The vermin stand at the centre until their first update.
		int column = game.level.columns >> 1, row = game.level.rows >> 1;
		// Starting one cell left of the centre, two fenced steps carry the farmer across the
		// vermin's cell to the cell past it. This leaves fence on the centre cell.
		game.player.column = column - 1;
		game.player.row = row;
		game.player.beginFence();
		game.player.move(1, 0);
		game.player.move(1, 0);
		// The hit on the first frame starts the vibrator, and the DeviceControl stub prints that
		// it did.
		assertTrue(Phone.printed(() -> Phone.frame() != null).contains("vibration started"));
		for (int i = 0; i < 8; i++)
			Phone.frame();
		assertEquals(2, BlockBoard.lives);
		assertFalse(game.player.hasFenceAt(column, row));
		assertTrue(game.level.getBlock(column, row) >= 10 && game.level.getBlock(column, row) < 14);
		assertTrue(game.level.getBlock(game.player.column, game.player.row) < 24);
	}

	@Test
	public void job07ABonusTakenAdds100AndFencedInAdds50() throws Exception
	{
		GameScreen game = Phone.play();
		// The bonus is placed at (1,1), the inside cell of LOOP_3X3. bonusTimer is set on
		// GameScreen by reflection.
		game.level.bonusVisible = true;
		game.level.bonusColumn = 1;
		game.level.bonusRow = 1;
		Phone.set(game, "bonusTimer", 50);
		Phone.step(SELECT);
		for (int key : LOOP_3X3)
			Phone.step(key);
		assertEquals(50, BlockBoard.score);
		assertFalse(game.level.bonusVisible);

		game.level.bonusVisible = true;
		// The bonus now sits at (0,1), just below the farmer, who is back at (0,0) after the loop.
		// Stepping onto it shows Bonus 100 in one of the three frames and adds 100.
		game.level.bonusColumn = 0;
		game.level.bonusRow = 1;
		Phone.set(game, "bonusTimer", 50);
		String frames = Phone.step(DOWN) + Phone.frame() + Phone.frame();
		assertTrue(frames.contains("Bonus 100"));
		assertEquals(150, BlockBoard.score);
	}

	@Test
	public void job08ReachingTheTargetCompletesTheLevelWithBonuses() throws Exception
	{
		GameScreen game = Phone.play();
		long timers = timerThreads();
		game.level.cancel();
		game.level.timeLeft = 40;
		// Ten cells past the 25% target give an area bonus of 5.
		game.player.fenced = game.level.cellCount / 4 + 10;
		assertTrue(Phone.frame().contains("Level Completed!\nArea bonus 5\nTime bonus 40\n"));
		// The first completion frame plus 30 more, 31 in all, move the game on to level 2.
		for (int i = 0; i < 30; i++)
			Phone.frame();
		assertEquals(2, game.level.level);
		// 45 is the area bonus of 5 plus the time bonus of 40.
		assertEquals(45, BlockBoard.score);

		game.player.fenced = game.level.cellCount / 4;
		// 26 frames pass the level-2 intro and 31 more pass the completion screen. The next frame
		// then shows the level-3 intro with its 30% target.
		for (int i = 0; i < 26 + 31; i++)
			Phone.frame();
		assertTrue(Phone.frame().contains("Level 3\nMin. area 30%\n2\n1\n"));
		// Each new board stops the timer thread of the board it replaces.
		Phone.waitFor(() -> timerThreads() <= timers);
	}

	static long timerThreads()
	{
		// java.util.Timer names its threads Timer- followed by a number, so this counts the live
		// timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void job09TheLevelTimerCountsDownAndEndsTheGameAtZero() throws Exception
	{
		GameScreen game = Phone.play();
		// Real time, not frames, drives the timer. Two values are accepted because the number of
		// ticks that fall in 2.5 seconds depends on when the timer started.
		Thread.sleep(2500);
		assertTrue(game.level.timeLeft == 57 || game.level.timeLeft == 58);
		game.level.timeLeft = 0;
		Phone.frame();
		Screen over = detach();
		assertTrue(over instanceof IntroScreen);
		assertTrue(Phone.run(over, 1).contains("Game Over!"));
	}

	@Test
	public void job10LosingTheLastLifeEndsTheGame() throws Exception
	{
		GameScreen game = Phone.play();
		// With only one life left, the hit at the centre takes the last one, and the game goes to
		// an IntroScreen instead of another try.
		BlockBoard.lives = 1;
		game.player.column = game.level.columns >> 1;
		game.player.row = game.level.rows >> 1;
		for (int i = 0; i < 9; i++)
			Phone.frame();
		assertEquals(0, BlockBoard.lives);
		assertTrue(detach() instanceof IntroScreen);
	}

	@Test
	public void job11TheLeftSoftKeyPausesAndResumes() throws Exception
	{
		GameScreen game = Phone.play();
		Phone.press(SOFT1);
		String[] frame = new String[1];
		// The pausing frame sets the lights to level 0, as the stub prints, and draws Paused.
		assertTrue(Phone.printed(() -> (frame[0] = Phone.frame()) != null).contains("lights 0 at level 0"));
		assertTrue(frame[0].contains("Paused"));
		int time = game.level.timeLeft;
		// While paused, running the board directly leaves timeLeft unchanged, and a step right
		// does not move the farmer.
		game.level.run();
		assertEquals(time, game.level.timeLeft);
		Phone.step(RIGHT);
		assertEquals(0, game.player.column);

		Phone.press(SOFT1);
		// Resuming sets the lights back to level 100 and asks for a full redraw, and the farmer
		// moves again.
		assertTrue(Phone.printed(() -> Phone.frame() != null).contains("lights 0 at level 100"));
		assertTrue(game.level.needsRedraw);
		Phone.step(RIGHT);
		assertEquals(1, game.player.column);
	}

	@Test
	public void job12TheRightSoftKeyLeavesPlayForTheMenu() throws Exception
	{
		Phone.play();
		Phone.press(SOFT2);
		// The canvas's screen changes to the menu at once, while the display shows the menu List a
		// little later.
		assertTrue(Phone.screen() instanceof MenuScreen);
		Phone.waitFor(() -> Phone.current() instanceof MenuScreen);
	}

	@Test
	public void job13TheEndScreenShowsTheScoreThenNameEntryOrTheSplash() throws Exception
	{
		Phone.clearScores();
		IntroScreen over = new IntroScreen(120, false);
		// The table was just cleared, so 120 counts as a high score and the end screen adds the
		// hall-of-fame lines.
		assertEquals("Game Over!\nScore: 120\nYou've made it to\nthe hall of fame!\n \n \n", Phone.run(over, 1));
		Screen next = null;
		// After 41 more frames, the end screen hands over to the name box. Once the table is full
		// with five scores of 200, 120 is not a high score and the end screen goes to the splash
		// instead.
		for (int i = 0; i < 41; i++)
			next = over.run(new Phone.Recorder());
		assertTrue(next instanceof NameInputBox);

		ScoreStore scores = new ScoreStore();
		for (int i = 0; i < 5; i++)
			scores.addScore("Bert", 200);
		IntroScreen won = new IntroScreen(120, true);
		assertEquals("Congratulations!\nScore: 120\n", Phone.run(won, 1));
		for (int i = 0; i < 41; i++)
			next = won.run(new Phone.Recorder());
		assertTrue(next instanceof SplashScreen);
	}

	@Test
	public void job14OkOnTheNameBoxSavesTheScoreAndShowsTheTable() throws Exception
	{
		Phone.clearScores();
		NameInputBox box = new NameInputBox(250);
		Phone.setScreen(box);
		box.setString("Anna");
		Phone.choose(box, Command.OK);
		Phone.until(() -> Phone.current() instanceof MessageForm);
		assertEquals("Anna 250\n", text(Phone.current()));
		back(Phone.current());
	}

	@Test
	public void job15CancelOnTheNameBoxShowsTheTableWithoutSaving() throws Exception
	{
		Phone.clearScores();
		new ScoreStore().addScore("Bert", 90);
		NameInputBox box = new NameInputBox(250);
		Phone.setScreen(box);
		box.setString("Anna");
		Phone.choose(box, Command.CANCEL);
		Phone.until(() -> Phone.current() instanceof MessageForm);
		assertEquals("Bert 90\n", text(Phone.current()));
	}

	@Test
	public void job16HighScoresListsTheStoredScoresBestFirst() throws Exception
	{
		Phone.clearScores();
		ScoreStore scores = new ScoreStore();
		scores.addScore("Anna", 100);
		scores.addScore("Bert", 300);
		scores.addScore("Cleo", 200);
		// The scores are stored in the order 100, 300, 200 and come out highest first.
		MessageForm table = (MessageForm) open(MenuScreen.ITEM_HIGH_SCORES, MessageForm.class);
		assertEquals("Bert 300\nCleo 200\nAnna 100\n", text(table));
		back(table);
	}

	@Test
	public void job17InstructionsShowTheTextAndBackLeadsToTheMenu() throws Exception
	{
		MenuForm help = (MenuForm) open(MenuScreen.ITEM_HELP, MenuForm.class);
		assertEquals("Instructions", help.getTitle());
		assertTrue(text(help).startsWith("Preserve your precious farming land"));
		back(help);
	}

	@Test
	public void job18VibrateOffFlipsTheRowAndSilencesADeath() throws Exception
	{
		MenuScreen menu = toMenu();
		Phone.menu(MenuScreen.ITEM_VIBRATE);
		// Picking the vibrate row opens a new MenuScreen with that row flipped, so the wait looks
		// for a menu other than the first.
		Phone.until(() -> Phone.current() instanceof MenuScreen && Phone.current() != menu);
		assertEquals("Vibrate off", ((MenuScreen) Phone.current()).getString(MenuScreen.ITEM_VIBRATE));
		GameScreen game = Phone.play();
		game.player.column = game.level.columns >> 1;
		game.player.row = game.level.rows >> 1;
		// One frame with the farmer on the vermin's starting cell sets hitPending, yet nothing
		// about vibration is printed.
		String printed = Phone.printed(() -> Phone.frame() != null);
		assertTrue(Phone.get(game, "hitPending").equals(true));
		assertFalse(printed.contains("vibration"));
	}

	@Test
	public void job19AboutShowsTheTextAndBackLeadsToTheMenu() throws Exception
	{
		AboutScreen about = (AboutScreen) open(MenuScreen.ITEM_ABOUT, AboutScreen.class);
		assertEquals("About", about.getTitle());
		assertTrue(text(about).startsWith("Farmer's Run v1.0.0"));
		back(about);
	}

	@Test
	public void job21TheLocalePicksTheLanguage() throws Exception
	{
		// Each locale tag is paired with the expected play row. de-DE gets the English row, while
		// plain de gets German.
		String[][] expected = { { "de", "Neues Spiel" }, { "fr", "Nouvelle partie" }, { "es-ES", "Nueva partida" },
				{ "it", "Nuova partita" }, { "pl-PL", "Nowa gra" }, { "fi-FI", "Aloita peli" }, { "de-DE", "New game" } };
		try
		{
			for (String[] pair : expected)
			{
				System.setProperty("microedition.locale", pair[0]);
				// A new GameCanvas reads microedition.locale, and the MenuScreen built after it
				// uses that language.
				new GameCanvas(Farmer.instance);
				assertEquals(pair[0], pair[1], new MenuScreen().getString(MenuScreen.ITEM_PLAY));
			}
		}
		finally
		{
			// Clearing the property and restoring localeIndex and the shared canvas leave later
			// tests in English on Phone's canvas.
			System.clearProperty("microedition.locale");
			GameCanvas.localeIndex = 0;
			GameCanvas.instance = Phone.canvas;
		}
	}
}
