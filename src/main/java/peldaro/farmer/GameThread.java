package peldaro.farmer;

public class GameThread extends Thread
{
	public GameThread()
	{
		instance = this;
	}

	/**
	 * Repaints back to back, with no pause, until running is cleared.
	 */
	public void run()
	{
		while (running)
			GameCanvas.instance.repaintScreen();
	}

	// Is game currently running?
	public boolean running = true;

	// Pointer to single instance of current thread
	static public GameThread instance = null;
}
