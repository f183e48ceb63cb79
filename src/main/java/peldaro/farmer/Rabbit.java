package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;

public class Rabbit extends Actor
{
	public Rabbit(BlockBoard currentGame, int initialColumn, int initialRow)
		throws IOException
	{
		// Call parent constructor
		super(currentGame, initialColumn, initialRow);

		// Store reference to game board
		game = currentGame;

		// Have sprites been loaded yet?
		if (sprites == null)
		{
			// Nope, so create sprite place and load in sprites
			sprites = new SpriteSheet(true);
			sprites.load("/rabbitsprites.bmp");
		}
		// Set position vectors from current map position
		fixedX = (column << 15) / game.columns;
		fixedY = (row << 15) / game.rows;
	}

	public void draw(DirectGraphics paintEngine)
	{
		// Draw rabbit's sprite on screen
		sprites.draw
		(
			paintEngine,
			column * game.cellSize - (game.cellSize >> 1) + 1,
			row * game.cellSize - (game.cellSize >> 1) + game.boardTop,
			facing * game.tileSize,
			facing * game.tileSize + game.tileSize
		);
	}

	public void update()
	{
		// Rabbit has hit barrier
		if (game.getBlock(column, row) == BlockBoard.BLOCK_TYPE_24)
			hitBarrier = true;
		// Save last used column and row
		int lastColumn = column;
		int lastRow = row;
		// What's the next position that the rabbit wants to move to
		int nextX = fixedX + stepX;
		int nextY = fixedY + stepY;
		// Convert that position to cell position
		int nextColumn = nextX * game.columns >> 15;
		int nextRow = nextY * game.rows >> 15;
		// Is a collision set or has rabbit reached new square on path?
		if (game.random.nextInt() / 21474836 % 20 == 0 || needsNewHeading || nextColumn < 0 || nextColumn >= game.columns || nextRow < 0 || nextRow >= game.rows || game.getBlock(nextColumn, nextRow) >= BlockBoard.BLOCK_TYPE_24)
		{
			// Get a random distance to move (at least 300)
			distance = game.random.nextInt() / (Integer.MAX_VALUE / (game.level * 100));
			distance = 300 + Math.abs(distance);
			// Do not move if this distance is less than a threshold
			if (distance < 300 + game.level * 10)
			{
				stepX = 0;
				stepY = 0;
				// Use first frame
				facing = 0;
			}
			else
			{
				// Get a random angle for rabbit to move in
				angle = game.random.nextInt() / 5965232;
				angle = Math.abs(angle);
				// Move in that angle
				stepX = distance * BlockBoard.COS_TABLE[angle] >> 15;
				stepY = distance * BlockBoard.SIN_TABLE[angle] >> 15;
				// Select a direction based on angle of movement
				if (angle >= 315 || angle < 45)
					facing = 3;
				if (angle >= 45 && angle < 135)
					facing = 5;
				if (angle >= 135 && angle < 225)
					facing = 1;
				if (angle >= 225 && angle < 315)
					facing = 7;
			}
			// Reset collision
			needsNewHeading = false;
		}
		else
		{
			// Get a new position for the little critter to move to
			fixedX += stepX;
			fixedY += stepY;
			// Convert that position to cell position
			column = fixedX * game.columns >> 15;
			row = fixedY * game.rows >> 15;
		}
		// Has critter changed cell?
		if (facing != 0 && (lastColumn != column || lastRow != row))
		{
			// Yep, so alternate diagonal frame between frames
			if (facing % 2 != 0)
				facing += 1;
			else
				facing -= 1;
		}
	}

	// Animation sprites
	private static final int ANIM_0 = 0;
	private static final int ANIM_1 = 1;
	private static final int ANIM_2 = 2;
	private static final int ANIM_3 = 3;
	private static final int ANIM_4 = 4;
	private static final int ANIM_5 = 5;
	private static final int ANIM_6 = 6;
	private static final int ANIM_7 = 7;
	private static final int ANIM_8 = 8;

	private static final int TURN_INTERVAL = 500;

	// Components used to control movement of rabbit (fixed point with 15 fractional bits)
	private int angle = 0, stepX = 0, stepY = 0, distance = 0, fixedX = 0, fixedY = 0;

	// Direction rabbit is facing (used to select frame for drawing)
	private int facing = 0;

	public static SpriteSheet sprites = null;

	// Rabbit has hit barrier
	public boolean hitBarrier = false;

	// Flag to indicate rabbit has been set a new direction
	public boolean needsNewHeading = true;
}
