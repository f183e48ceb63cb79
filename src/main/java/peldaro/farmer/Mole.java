package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;

/**
 * Mole class, the baddie in the game
 */
public class Mole extends Actor
{
	// Sprite indices
	private static final int FRAME_0 = 0;	// Hole
	private static final int FRAME_1 = 1; // Partially hidden, facing forward
	private static final int FRAME_2 = 2; // Fully visible, facing forward
	private static final int FRAME_3 = 3;
	private static final int FRAME_4 = 4;
	private static final int FRAME_5 = 5;
	private static final int FRAME_6 = 6;
	private static final int FRAME_7 = 7;
	private static final int FRAME_8 = 8;
	private static final int FRAME_9 = 9;
	private static final int FRAME_10 = 10;

	private int angle;								// Degrees in which moving (0 - 360)
	private int velX;									// Horizontal and vertical speed
	private int velY;
	private int moveLength;						// Length of move
	/**
	 * Fixed point: 1 << 15 spans the whole board. With 8 columns, column 3 is (3 << 15) / 8 =
	 * 12288, and (12288 * 8) >> 15 gives 3 again.
	 */
	private int fineX;								// Fine position, used while moving
	private int fineY;

	public boolean justSpawned = true;
	public boolean caught = false;
	public boolean hiding = false;
	private boolean moving = false;

	private int animTimer = 0;						// Used for going down hole animation
	private int cycleCount = 0;						// Cycles of going down hole animation
	private int frame = FRAME_2;

	public static SpriteSheet spriteSheet = null;	// Shared mole sprite sheet

	/**
	 * Constructs mole
	 */
	public Mole(BlockBoard g, int column, int row) throws IOException
	{
		super(g, column, row);
		this.game = g;

		if (spriteSheet == null)
		{
			spriteSheet = new SpriteSheet(true);
			spriteSheet.load("/molesprites.bmp");
		}

		fineX = (this.column << 15) / this.game.columns;
		fineY = (this.row << 15) / this.game.rows;
	}

	/**
	 * Draws mole
	 */
	public void draw(DirectGraphics dg)
	{
		if (!hiding || moving)
		{
			spriteSheet.draw(
				dg,
				column * game.cellSize - (game.cellSize >> 1) + 1,
				(row * game.cellSize - (game.cellSize >> 1)) + (game.boardTop),
				frame * game.tileSize,
				(frame * game.tileSize) + game.tileSize);
		}
	}

	/**
	 * Updates mole
	 */
	public void update()
	{
		// A type 24 block on the mole's cell counts as a catch, and the cell is refilled at
		// random.
		if (game.getBlock(column, row) == BlockBoard.BLOCK_TYPE_24)
		{
			caught = true;
			hiding = false;

			game.setBlock(column, row, game.randomBlockType());
		}

		int oldColumn = column;
		int oldRow = row;

		if (!moving)
		{
			int nextFineX = fineX + velX;
			int nextFineY = fineY + velY;
			int nextColumn = (nextFineX * game.columns) >> 15;
			int nextRow = (nextFineY * game.rows) >> 15;

			// Keep walking unless a random stop occurs or the next cell is off the board or blocked
			if (game.random.nextInt() / (Integer.MAX_VALUE / 100) % 20 != 0 && !justSpawned
				&& nextColumn >= 0 && nextColumn < game.columns
				&& nextRow >= 0 && nextRow < game.rows
				&& game.getBlock(nextColumn, nextRow) < BlockBoard.BLOCK_TYPE_24)
			{
				// Only advance while above ground
				if (!hiding)
				{
					fineX += velX;
					fineY += velY;
					column = (fineX * game.columns) >> 15;
					row = (fineY * game.rows) >> 15;
				}
			}
			else
			{
				// Decide whether to pop in/out of the hole or to start a new move
				moveLength = game.random.nextInt() / (Integer.MAX_VALUE / (game.level * 50));
				moveLength = Math.abs(moveLength) + 100;

				if (moveLength < 100 + game.level * 10)
				{
					velX = 0;
					velY = 0;

					frame = FRAME_0;

					if (hiding)
					{
						// Starting at 5 makes the first frame step come on the second update
						// instead of the seventh.
						animTimer = 5;
					}
					else
					{
						animTimer = 0;
					}

					cycleCount = 0;
					moving = true;
				}
				else
				{
					// The index runs from 0 to 360, so both tables need 361 entries.
					angle = game.random.nextInt() / (Integer.MAX_VALUE / 360);
					angle = Math.abs(angle);

					velX = (BlockBoard.COS_TABLE[angle] * moveLength) >> 15;
					velY = (BlockBoard.SIN_TABLE[angle] * moveLength) >> 15;

					// Left/right
					if (angle >= 315 || angle < 45)
					{
						frame = FRAME_5;
					}

					if (angle >= 45 && angle < 135)
					{
						frame = FRAME_7;
					}

					// Up/down
					if (angle >= 135 && angle < 225)
					{
						frame = FRAME_3;
					}

					if (angle >= 225 && angle < 315)
					{
						frame = FRAME_9;
					}
				}

				justSpawned = false;
			}
		}

		// The frame flips between FRAME_0 and FRAME_1 every seventh update. The sixth flip ends on
		// FRAME_0 and toggles hiding.
		if (moving && (animTimer++ > 5))
		{
			if (frame == FRAME_0)
			{
				frame++;
			}
			else
			{
				frame--;
			}

			animTimer = 0;

			if (cycleCount++ > 4)
			{
				velX = 0;
				velY = 0;

				moving = false;
				hiding = !hiding;
			}
		}

		// Alternate walking frame after a step
		if (frame > FRAME_2 && !moving && (oldColumn != column || oldRow != row))
		{
			// Walking frames come in pairs 3/4, 5/6, 7/8 and 9/10, so the odd one steps up and the
			// even one steps down.
			if (frame % 2 != 0)
			{
				frame++;
			}
			else
			{
				frame--;
			}
		}
	}
}
