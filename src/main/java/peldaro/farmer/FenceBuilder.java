package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;

/**
 * Farmer who lays a fence behind him and claims the area it encloses. Piece codes are 0 to 3 for
 * corners, 4 for horizontal and 5 for vertical; a claimed piece is its code plus 14, and a filled
 * cell is 14 plus a random block type.
 */
public class FenceBuilder extends Actor
{
	public FenceBuilder(BlockBoard currentGame, int initialColumn, int initialRow)
		throws IOException
	{
		// Call parent constructor
		super(currentGame, initialColumn, initialRow);

		// Store reference to game board
		game = currentGame;

		// Create farmer sprite sheet and arrays storing the fence, then load farmer sprites
		sprites = new SpriteSheet(true);
		// All three arrays are indexed by step number. A fence visits each cell at most once, since
		// reaching one of its own cells closes it, so columns * rows steps always fit.
		fencePositions = new int[game.columns * game.rows];
		fenceDirections = new short[game.columns * game.rows];
		savedTiles = new short[game.columns * game.rows];
		sprites.load("/farmersprites.bmp");
	}

	public void draw(DirectGraphics paintEngine)
	{
		// Draw farmer sprite on screen
		sprites.draw
		(
			paintEngine,
			column * game.cellSize - (game.cellSize >> 1) + 1,
			row * game.cellSize - (game.cellSize >> 1) + game.boardTop,
			moveState * game.tileSize,
			moveState * game.tileSize + game.tileSize
		);
	}

	public void update()
	{
	}

	/**
	 * Expects a single-tile step with one delta nonzero. Tiles of 24 or more block movement. While
	 * drawing, each accepted step first records the tile being left, so the cell under the farmer
	 * is not yet part of the fence.
	 */
	public void move(int deltaColumns, int deltaRows)
	{
		// Remember previous animation frame and last move direction
		int previousState = moveState;
		int previousLastMove = lastMove;
		// closed lasts only until the next move, so finishFence can undo a claim only right after
		// the closing step.
		closed = false;
		// Reset last move direction indicator
		if (!drawingFence)
		{
			// With no previous direction, the first fence step gets a straight piece rather than a
			// corner.
			lastMove = MOVE_NONE;
			fenceLength = 0;
		}
		// Reset animation frame
		moveState = FRAME_0;
		// Are we moving to the right?
		if (deltaColumns > 0)
		{
			// Don't walk off the bounds of the level
			if (column < game.columns - 1)
			{
				// Don't walk onto blocking tiles and don't turn the fence back on itself
				if
				(
					game.getBlock(column + deltaColumns,row) < BlockBoard.BLOCK_TYPE_24 &&
					(!drawingFence || previousLastMove != MOVE_LEFT)
				)
				{
					// Recorded before the position changes, while lastMove still holds the
					// previous direction, so recordStep can pick the corner joining old and new
					// directions.
					if (drawingFence)
						recordStep(column, row, deltaColumns, deltaRows);
					column += deltaColumns;
					lastMove = MOVE_RIGHT;
				}
			}
			moveState = FRAME_3;
		}
		// Are we moving to the left?
		if (deltaColumns < 0)
		{
			// Don't walk off the bounds of the level
			if (column > 0)
			{
				// Don't walk onto blocking tiles and don't turn the fence back on itself
				if
				(
					game.getBlock(column + deltaColumns,row) < BlockBoard.BLOCK_TYPE_24 &&
					(!drawingFence || previousLastMove != MOVE_RIGHT)
				)
				{
					if (drawingFence)
						recordStep(column, row, deltaColumns, deltaRows);
					column += deltaColumns;
					lastMove = MOVE_LEFT;
				}
			}
			moveState = FRAME_1;
		}
		// Are we moving down?
		if (deltaRows > 0)
		{
			// Don't walk off the bounds of the level
			if (row < game.rows - 1)
			{
				// Don't walk onto blocking tiles and don't turn the fence back on itself
				if
				(
					game.getBlock(column,row + deltaRows) < BlockBoard.BLOCK_TYPE_24 &&
					(!drawingFence || previousLastMove != MOVE_UP)
				)
				{
					if (drawingFence)
						recordStep(column, row, deltaColumns, deltaRows);
					row += deltaRows;
					lastMove = MOVE_DOWN;
				}
			}
			moveState = FRAME_5;
		}
		// Are we moving up?
		if (deltaRows < 0)
		{
			// Don't walk off the bounds of the level
			if (row > 0)
			{
				// Don't walk onto blocking tiles and don't turn the fence back on itself
				if
				(
					game.getBlock(column,row + deltaRows) < BlockBoard.BLOCK_TYPE_24 &&
					(!drawingFence || previousLastMove != MOVE_DOWN)
				)
				{
					if (drawingFence)
						recordStep(column, row, deltaColumns, deltaRows);
					row += deltaRows;
					lastMove = MOVE_UP;
				}
			}
			moveState = FRAME_7;
		}
		// Alternate to the second walking frame if the previous frame was odd
		if (moveState != FRAME_0 && previousState % 2 != 0)
			moveState++;
		// Should we check for this player fencing a path with a completed fence?
		if (drawingFence)
		{
			// Yep, so look for a match
			for (int count = 0; count < fenceLength; count++)
			{
				// Is there a match?
				if (fencePositions[count] == column + row * game.columns)
				{
					// Yep, record the position of the next fence piece after the closing point
					int matchRow = fencePositions[count + 1] / game.columns;
					int matchColumn = fencePositions[count + 1] - matchRow * game.columns;
					// The closing piece is rewritten as a corner chosen from the arrival direction
					// and the side the next piece lies on, except when the next piece has one of
					// the listed codes.
					if (lastMove == MOVE_DOWN)
					{
						if (fenceDirections[count + 1] != 5 && fenceDirections[count + 1] != 2 && fenceDirections[count + 1] != 3)
						{
							if (matchColumn > column)
								fenceDirections[count] = 2;
							else
								fenceDirections[count] = 3;
						}
					}
					else if (lastMove == MOVE_UP)
					{
						if (fenceDirections[count + 1] != 5 && fenceDirections[count + 1] != 0 && fenceDirections[count + 1] != 1)
						{
							if (matchColumn > column)
								fenceDirections[count] = 0;
							else
								fenceDirections[count] = 1;
						}
					}
					if (lastMove == MOVE_RIGHT)
					{
						if (fenceDirections[count + 1] != 4 && fenceDirections[count + 1] != 3 && fenceDirections[count + 1] != 1)
						{
							if (matchRow > row)
								fenceDirections[count] = 1;
							else
								fenceDirections[count] = 3;
						}
					}
					else if (lastMove == MOVE_LEFT)
					{
						if (fenceDirections[count + 1] != 4 && fenceDirections[count + 1] != 0 && fenceDirections[count + 1] != 2)
						{
							if (matchRow > row)
								fenceDirections[count] = 0;
							else
								fenceDirections[count] = 2;
						}
					}
					// Fill in area enclosed by fence
					closeIndex = count;
					claimArea(count, false);
					// Closing ends drawing, so the claimed-tile check below cannot undo the
					// closing step.
					drawingFence = false;
					closed = true;
					game.needsRedraw = true;
					break;
				}
			}
		}
		// Can't drawing lines over fenced areas
		if (drawingFence && (deltaColumns != 0 || deltaRows != 0))
		{
			// Stepping onto a claimed tile (code 14 or more) undoes the move: position and
			// direction are restored, and the last recorded step is dropped and its tile put back.
			if (game.getBlock(column,row) >= BlockBoard.BLOCK_TYPE_14)
			{
				column -= deltaColumns;
				row -= deltaRows;
				fenceLength--;
				game.setBlock(column, row, savedTiles[fenceLength]);
				lastMove = previousLastMove;
			}
		}
	}

	/**
	 * Fills the polygon formed by steps from startIndex to the end with a scanline pass, then
	 * marks those steps as claimed fence. With revert set it writes unclaimed tiles and lowers the
	 * counters instead. Steps before startIndex lie outside the loop and get their saved tiles
	 * back.
	 */
	public void claimArea(int startIndex, boolean revert)
	{
		// Convert indicies of fence points into coordinates (with compression of path)
		int[] areaPoints = new int[fenceLength + 1];
		SortedIntList[] linesOfInterest = new SortedIntList[game.rows];
		int areaCount = 0;
		for (int count = startIndex; count < fenceLength; count++)
		{
			linesOfInterest[fencePositions[count] / game.columns] = new SortedIntList(game.columns);
			// Straight pieces are not vertices; only corners and the first point are kept.
			if (count == startIndex || fenceDirections[count] < 4)
				areaPoints[areaCount++] = fencePositions[count];
		}
		areaPoints[areaCount] = fencePositions[startIndex];
		// Draw straight lines over the area defined by the fence points
		for (int count = 0; count < areaCount; count++)
		{
			int pointAX = areaPoints[count];
			int pointAY = pointAX / game.columns;
			pointAX -= pointAY * game.columns;
			int pointBX = areaPoints[count + 1];
			int pointBY = pointBX / game.columns;
			pointBX -= pointBY * game.columns;
			// Is the first point lower on screen than the second point?
			if (pointAY > pointBY)
			{
				// Yep, so swap the points and their coordinates
				int tempCoordinate = pointAX;
				pointAX = pointBX;
				pointBX = tempCoordinate;
				tempCoordinate = pointAY;
				pointAY = pointBY;
				pointBY = tempCoordinate;
			}
			// Are the points on different rows of the map?
			if (pointAY != pointBY)
			{
				// Yep, so draw a straight line over the rows between points
				int lineX = pointAX;
				// An edge covers its top row but not its bottom one: from row 2 to row 5 it adds
				// its column to rows 2, 3 and 4.
				for (int lineY = pointAY; lineY < pointBY; lineY++)
					linesOfInterest[lineY].insert(lineX);
			}
			else
			{
				// Nope, so note the X coordinates on the sorted list for the line
				linesOfInterest[pointAY].insert(pointAX);
				linesOfInterest[pointAY].insert(pointBX);
			}
		}
		// Restore the tiles beneath the part of the fence before the closing point
		for (int count = 0; count < startIndex; count++)
		{
			int currentColumn = fencePositions[count];
			int currentRow = currentColumn / game.columns;
			currentColumn -= currentRow * game.columns;
			game.setBlock(currentColumn, currentRow, savedTiles[count]);
		}
		// Look for lines over map
		for (int lineY = 0; lineY < game.rows; lineY++)
		{
			// Is there a line on this row of the map?
			if (linesOfInterest[lineY] != null)
			{
				// Yep, so read the coordinates stored in the sorted list
				for (int count = 0; count < linesOfInterest[lineY].size; count += 2)
				{
					// Fill map with area between details in linked list
					for (int lineX = linesOfInterest[lineY].values[count]; lineX <= linesOfInterest[lineY].values[count + 1]; lineX++)
					{
						if (revert)
						{
							game.setBlock(lineX, lineY, game.randomBlockType());
							game.claimedCells--;
							fenced--;
						}
						else
						{
							// Adding 14 marks the cell as claimed: beginFence refuses such tiles
							// and move will not draw a fence onto them.
							game.setBlock(lineX, lineY, (short)(14 + game.randomBlockType()));
							game.claimedCells++;
							fenced++;
						}
						// Filling the cell at bonusColumn, bonusRow while the bonus shows takes the
						// bonus: 50 is added to the score and the bonus is hidden.
						if (game.bonusVisible && game.bonusColumn == lineX && game.bonusRow == lineY)
						{
							game.score += 50;
							game.bonusVisible = false;
						}
					}
				}
			}
		}
		for (int count = startIndex; count < fenceLength; count++)
		{
			int currentColumn = fencePositions[count];
			int currentRow = currentColumn / game.columns;
			currentColumn -= currentRow * game.columns;
			// Pieces from the closing point on become claimed pieces, codes 14 to 19.
			game.setBlock(currentColumn, currentRow, (short)(14 + fenceDirections[count]));
		}
	}

	/**
	 * Writes one step for the tile being left. lastMove still holds the previous direction, so
	 * moving right after moving down gives corner 2, and a move with no turn gives 4 or 5. The
	 * original tile is kept for restoring.
	 */
	public void recordStep(int currentColumn, int currentRow, int deltaColumns, int deltaRows)
	{
		// Record details of the fence through the tile beneath current tile
		fencePositions[fenceLength] = currentColumn + currentRow * game.columns;
		short newTile = game.getBlock(currentColumn, currentRow);
		if (deltaColumns > 0)
		{
			newTile = 4;
			if (lastMove == MOVE_DOWN)
				newTile = 2;
			if (lastMove == MOVE_UP)
				newTile = 0;
		}
		if (deltaColumns < 0)
		{
			newTile = 4;
			if (lastMove == MOVE_DOWN)
				newTile = 3;
			if (lastMove == MOVE_UP)
				newTile = 1;
		}
		if (deltaRows > 0)
		{
			newTile = 5;
			if (lastMove == MOVE_RIGHT)
				newTile = 1;
			if (lastMove == MOVE_LEFT)
				newTile = 0;
		}
		if (deltaRows < 0)
		{
			newTile = 5;
			if (lastMove == MOVE_RIGHT)
				newTile = 3;
			if (lastMove == MOVE_LEFT)
				newTile = 2;
		}
		savedTiles[fenceLength] = game.getBlock(currentColumn, currentRow);
		game.setBlock(currentColumn, currentRow, newTile);
		fenceDirections[fenceLength++] = newTile;
	}

	/**
	 * A fence can only start on tiles with codes 10 to 13, and always starts empty.
	 */
	public void beginFence()
	{
		if (!drawingFence)
		{
			if (game.getBlock(column, row) >= BlockBoard.BLOCK_TYPE_10 && game.getBlock(column, row) < BlockBoard.BLOCK_TYPE_14)
			{
				fenceLength = 0;
				drawingFence = true;
			}
		}
	}

	/**
	 * Takes the current fence off the board, undoing the claim first if the last move closed a
	 * loop, and puts back every saved tile. The steps stay in the arrays for restoreFence.
	 */
	public void finishFence()
	{
		if (drawingFence || closed)
		{
			if (closed)
				claimArea(closeIndex, true);
			for (int count = 0; count < fenceLength; count++)
			{
				int currentColumn = fencePositions[count];
				int currentRow = currentColumn / game.columns;
				currentColumn -= currentRow * game.columns;
				game.setBlock(currentColumn, currentRow, savedTiles[count]);
			}
			// Save length of fence for later
			savedLength = fenceLength;
			fenceLength = 0;
			drawingFence = false;
			closed = false;
		}
	}

	/**
	 * Lays the steps kept by finishFence back down as unclaimed pieces and resumes drawing. Valid
	 * only while no new fence has begun, since recordStep reuses the arrays from index 0.
	 */
	public void restoreFence()
	{
		// Put fence pieces back on board
		for (int count = 0; count < savedLength; count++)
		{
			int currentColumn = fencePositions[count];
			int currentRow = currentColumn / game.columns;
			currentColumn -= currentRow * game.columns;
			game.setBlock(currentColumn, currentRow, fenceDirections[count]);
		}
		// Restore fence length
		fenceLength = savedLength;
		drawingFence = true;
	}

	/**
	 * Looks only at the fence being drawn; after finishFence this returns false.
	 */
	public boolean hasFenceAt(int currentColumn, int currentRow)
	{
		int fencePosition = currentColumn + currentRow * game.columns;
		for (int count = 0; count < fenceLength; count++)
		{
			if (fencePositions[count] == fencePosition)
				return true;
		}
		return false;
	}

	// Animation frames on sprite sheet
	private static final int FRAME_0 = 0;
	private static final int FRAME_1 = 1;
	private static final int FRAME_2 = 2;
	private static final int FRAME_3 = 3;
	private static final int FRAME_4 = 4;
	private static final int FRAME_5 = 5;
	private static final int FRAME_6 = 6;
	private static final int FRAME_7 = 7;
	private static final int FRAME_8 = 8;

	// Directions of last move (none, up, down, right, left)
	private static final int MOVE_NONE = 0;
	private static final int MOVE_UP = 1;
	private static final int MOVE_DOWN = 2;
	private static final int MOVE_RIGHT = 3;
	private static final int MOVE_LEFT = 4;

	// Current tile in animation
	private int moveState = FRAME_0;

	// Direction of last move, used for working fence around corners
	private int lastMove = MOVE_NONE;

	// Not used
	private int pathIndex = 0;

	// Has player pressed fence button to drawn enclosure?
	private boolean drawingFence = false;

	// Arrays storing points of fence
	private int[] fencePositions = null;
	private short[] fenceDirections = null;

	// Tiles replaced by fence pieces
	private short[] savedTiles = null;

	// Current length of fence being drawn
	private int fenceLength = 0;

	// Value of index in fence directions when fence was completed
	private int closeIndex = 0;

	// Length of fence to restore (used when restoring fenced cells)
	private int savedLength = 0;

	// Has the fence just closed an area?
	private boolean closed = false;

	// Farmer sprite sheet
	public SpriteSheet sprites = null;

	// Total number of fenced cells
	public int fenced = 0;
}
