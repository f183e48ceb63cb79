package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

/**
 * Occupant of the board positioned in whole tiles; subclasses supply per-tick update and drawing.
 */
public abstract class Actor
{
	protected BlockBoard game = null;

	public Actor(BlockBoard currentGame, int initialColumn, int initialRow)
	{
		game = currentGame;
		column = initialColumn;
		row = initialRow;
	}

	public abstract void update();

	public abstract void draw(DirectGraphics paintEngine);

	// Current map position (in units of size of a tile)
	public int column = 0;

	// Current map position (in units of size of a tile)
	public int row = 0;
}
