package peldaro.farmer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, stops its free-running loop and drives
 * frames, keys and commands as a player would.
 */
class Phone
{
	static GameCanvas canvas;
	static Screen firstScreen;

	/** A screen that does nothing, parked on the canvas while the host paints by itself. */
	static final Screen IDLE = new Screen()
	{
		public Screen run(Graphics g) { return this; }
		public Screen onKey(int keyCode, int button) { return this; }
	};

	/** Starts the MIDlet once for this JVM. */
	static synchronized void start() throws Exception
	{
		if (canvas == null)
			run();
	}

	/** Starts the MIDlet, with extra host arguments before its class name. */
	static void run(String... hostArgs) throws Exception
	{
		final GameCanvas before = GameCanvas.instance;
		java.util.List<String> args = new ArrayList<String>();
		args.add("--appclassloader");
		args.add("system");
		for (String arg : hostArgs)
			args.add(arg);
		args.add("peldaro.farmer.Farmer");
		Headless.main(args.toArray(new String[0]));
		waitFor(() -> GameCanvas.instance != before && Farmer.instance.gameLoop != null && current() == GameCanvas.instance);
		Farmer.instance.gameLoop.running = false;
		Farmer.instance.gameLoop.join();
		canvas = GameCanvas.instance;
		firstScreen = screen();
	}

	interface Condition { boolean holds() throws Exception; }

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(5);
		}
	}

	static Displayable current()
	{
		return Display.getDisplay(Farmer.instance).getCurrent();
	}

	/** Shows the canvas with the given screen, once the host's own paint on showing it is done. */
	static void show(Screen next) throws Exception
	{
		setScreen(IDLE);
		Display.getDisplay(Farmer.instance).setCurrent(canvas);
		waitFor(() -> current() == canvas);
		Thread.sleep(100);
		canvas.serviceRepaints();
		setScreen(next);
	}

	/** Paints frames through the host, with the real drawing. */
	static void frames(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
		{
			waitFor(() -> current() == canvas);
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	/** Paints frames, or waits while a form is up, until the condition holds. */
	static void until(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			if (current() == canvas)
			{
				canvas.repaint();
				canvas.serviceRepaints();
			}
			else
				Thread.sleep(5);
		}
	}

	/** Paints one frame on a Recorder and returns what it wrote. */
	static String frame()
	{
		Recorder recorder = new Recorder();
		canvas.paint(recorder);
		return recorder.text.toString();
	}

	/** Runs a screen that is not on the canvas for the given frames, returning the last frame's text. */
	static String run(Screen screen, int count) throws Exception
	{
		Recorder recorder = null;
		for (int i = 0; i < count; i++)
		{
			recorder = new Recorder();
			screen.run(recorder);
		}
		return recorder.text.toString();
	}

	static void press(int keyCode)
	{
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** Holds a key for one frame. */
	static String step(int keyCode)
	{
		canvas.keyPressed(keyCode);
		String text = frame();
		canvas.keyReleased(keyCode);
		return text;
	}

	/** Chooses a command of the given type on a Form, List or TextBox once it is current. */
	static void choose(Displayable shown, int commandType) throws Exception
	{
		waitFor(() -> current() == shown);
		((CommandListener) shown).commandAction(new Command("", commandType, 1), shown);
	}

	/** Picks a row of the main menu once it is current, and lets the game act on it. */
	static void menu(int row) throws Exception
	{
		waitFor(() -> current() instanceof MenuScreen);
		MenuScreen menu = (MenuScreen) current();
		menu.setSelectedIndex(row, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
	}

	/** A new game, seeded, past its level intro, with the farmer at the top left corner. */
	static GameScreen play() throws Exception
	{
		GameScreen game = new GameScreen();
		game.level.random.setSeed(1);
		show(game);
		for (int i = 0; i < 26; i++)
			frame();
		return game;
	}

	static void clearScores() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("FarmerScores", true);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		while (records.hasNextElement())
			store.deleteRecord(records.nextRecordId());
	}

	static Screen screen() throws Exception
	{
		return (Screen) get(canvas, "screen");
	}

	static void setScreen(Screen next) throws Exception
	{
		set(canvas, "screen", next);
	}

	static Object get(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** Runs the action and returns what it printed. */
	static String printed(Condition action) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			action.holds();
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * Records a frame as text: each string drawn on a line of its own, the digits that
	 * GameCanvas.drawNumber cuts from the numbers image, and the place of every other image.
	 */
	static class Recorder extends Graphics
	{
		final StringBuilder text = new StringBuilder();
		private int clipX;
		private boolean digit;

		public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
		public void setColor(int r, int g, int b) { }
		public void fillRect(int x, int y, int w, int h) { }
		public void drawRect(int x, int y, int w, int h) { }

		public void setClip(int x, int y, int w, int h)
		{
			if (digit && w != 4)
				text.append(' ');
			digit = w == 4 && h == 7;
			clipX = x;
		}

		public void drawImage(Image image, int x, int y, int anchor)
		{
			if (digit)
				text.append((char) ('0' + (clipX - x) / 4));
			else
				text.append("image ").append(x).append(',').append(y).append('\n');
		}
	}
}
