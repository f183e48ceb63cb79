package peldaro.farmer;

public class GameThread extends Thread
{
	public GameThread()
	{
		instance = this;
	}

	/**
	 * Repaints about ten times a second, pausing 100 ms after each repaint, until running is
	 * cleared.
	 */
	public void run()
	{
		while (running)
		{
			GameCanvas.instance.repaintScreen();
			try { sleep(100); } catch (InterruptedException e) { }
		}
	}

	// Is game currently running?
	public boolean running = true;

	// Pointer to single instance of current thread
	static public GameThread instance = null;
}
