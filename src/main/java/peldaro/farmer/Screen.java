/*
 * Declares the screen state machine: run draws a frame, and both run and onKey return the next
 * active screen, often this.
 */
package peldaro.farmer;

import javax.microedition.lcdui.Graphics;

/**
 * State machine interface.
 */
public interface Screen
{
	public static final int STATE_INIT = 0;
	public static final int STATE_RUN = 1;
	public static final int STATE_DONE = 2;

	public Screen run(Graphics g) throws Exception;
	public Screen onKey(int eventCode, int keyCode) throws Exception;
}
