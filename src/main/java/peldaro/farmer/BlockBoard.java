/*
 * Builds a grid of tile types sized to the canvas, fills it with random types, and draws it from a
 * tile sheet, either whole or just around one cell. The same object is a TimerTask that lowers
 * timeLeft once a second on its own timer thread, while painting runs on the UI thread. pauseState
 * is read on both threads: above zero it stops the countdown and the full redraw. The constructor
 * reads GameCanvas.instance and GameCanvas.narrowScreen, so the canvas must exist before any board
 * does. Creating a board cancels the timer of the board it replaces.
 */
package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that runs once a second to count down timeLeft. The constructor schedules it on a new
 * Timer, after stopping the previous board's, so run executes on that timer thread alongside
 * painting.
 */
public class BlockBoard extends TimerTask {
	/* Sine and cosine per degree (0..360), fixed point scaled by 32768 */
	public static final int[] SIN_TABLE = { 0, 571, 1143, 1714, 2285, 2855, 3425, 3993, 4560, 5126, 5690, 6252, 6812, 7371,
										7927, 8480, 9032, 9580, 10125, 10668, 11207, 11743, 12275, 12803, 13327, 13848,
										14364, 14876, 15383, 15886, 16384, 16876, 17364, 17846, 18323, 18794, 19260,
										19720, 20173, 20621, 21062, 21497, 21926, 22347, 22762, 23170, 23571, 23964,
										24351, 24730, 25101, 25465, 25821, 26169, 26509, 26841, 27165, 27481, 27788,
										28087, 28377, 28659, 28932, 29196, 29451, 29697, 29935, 30163, 30381, 30591,
										30791, 30982, 31164, 31336, 31498, 31651, 31794, 31928, 32051, 32165, 32270,
										32364, 32449, 32523, 32588, 32643, 32688, 32723, 32748, 32763, 32768, 32763,
										32748, 32723, 32688, 32643, 32588, 32523, 32449, 32364, 32270, 32165, 32051,
										31928, 31794, 31651, 31498, 31336, 31164, 30982, 30791, 30591, 30381, 30163,
										29935, 29697, 29451, 29196, 28932, 28659, 28377, 28087, 27788, 27481, 27165,
										26841, 26509, 26169, 25821, 25465, 25101, 24730, 24351, 23964, 23571, 23170,
										22762, 22347, 21926, 21497, 21062, 20621, 20173, 19720, 19260, 18794, 18323,
										17846, 17364, 16876, 16383, 15886, 15383, 14876, 14364, 13848, 13327, 12803,
										12275, 11743, 11207, 10668, 10125, 9580, 9032, 8480, 7927, 7371, 6812, 6252,
										5690, 5126, 4560, 3993, 3425, 2855, 2285, 1714, 1143, 571, 0, -571, -1143, -1714,
										-2285, -2855, -3425, -3993, -4560, -5126, -5690, -6252, -6812, -7371, -7927,
										-8480, -9032, -9580, -10125, -10668, -11207, -11743, -12275, -12803, -13327,
										-13848, -14364, -14876, -15383, -15886, -16384, -16876, -17364, -17846, -18323,
										-18794, -19260, -19720, -20173, -20621, -21062, -21497, -21926, -22347, -22762,
										-23170, -23571, -23964, -24351, -24730, -25101, -25465, -25821, -26169, -26509,
										-26841, -27165, -27481, -27788, -28087, -28377, -28659, -28932, -29196, -29451,
										-29697, -29935, -30163, -30381, -30591, -30791, -30982, -31164, -31336, -31498,
										-31651, -31794, -31928, -32051, -32165, -32270, -32364, -32449, -32523, -32588,
										-32643, -32688, -32723, -32748, -32763, -32768, -32763, -32748, -32723, -32688,
										-32643, -32588, -32523, -32449, -32364, -32270, -32165, -32051, -31928, -31794,
										-31651, -31498, -31336, -31164, -30982, -30791, -30591, -30381, -30163, -29935,
										-29697, -29451, -29196, -28932, -28659, -28377, -28087, -27788, -27481, -27165,
										-26841, -26509, -26169, -25821, -25465, -25101, -24730, -24351, -23964, -23571,
										-23170, -22762, -22347, -21926, -21497, -21062, -20621, -20173, -19720, -19260,
										-18794, -18323, -17846, -17364, -16876, -16383, -15886, -15383, -14876, -14364,
										-13848, -13327, -12803, -12275, -11743, -11207, -10668, -10125, -9580, -9032,
										-8480, -7927, -7371, -6812, -6252, -5690, -5126, -4560, -3993, -3425, -2855, -2285,
										-1714, -1143, -571, 0 };
	
	/**
	 * Entry i equals SIN_TABLE entry i + 90 for the first part of the table, e.g. index 0 gives
	 * 32768, which is SIN_TABLE[90].
	 */
	public static final int[] COS_TABLE = { 32768, 32763, 32748, 32723, 32688, 32643, 32588, 32523, 32449, 32364, 32270,
											32165, 32051, 31928, 31794, 31651, 31498, 31336, 31164, 30982, 30791, 30591, 30381,
											30163, 29935, 29697, 29451, 29196, 28932, 28659, 28377, 28087, 27788, 27481, 27165,
											26841, 26509, 26169, 25821, 25465, 25101, 24730, 24351, 23964, 23571, 23170, 22762,
											22347, 21926, 21497, 21062, 20621, 20173, 19720, 19260, 18794, 18323, 17846, 17364,
											16876, 16383, 15886, 15383, 14876, 14364, 13848, 13327, 12803, 12275, 11743, 11207,
											10668, 10125, 9580, 9032, 8480, 7927, 7371, 6812, 6252, 5690, 5126, 4560, 3993, 3425,
											2855, 2285, 1714, 1143, 571, 0, -571, -1143, -1714, -2285, -2855, -3425, -3993, -4560,
											-5126, -5690, -6252, -6812, -7371, -7927, -8480, -9032, -9580, -10125, -10668, -11207,
											-11743, -12275, -12803, -13327, -13848, -14364, -14876, -15383, -15886, -16384, -16876,
											-17364, -17846, -18323, -18794, -19260, -19720, -20173, -20621, -21062, -21497, -21926,
											-22347, -22762, -23170, -23571, -23964, -24351, -24730, -25101, -25465, -25821, -26169,
											-26509, -26841, -27165, -27481, -27788, -28087, -28377, -28659, -28932, -29196, -29451,
											-29697, -29935, -30163, -30381, -30591, -30791, -30982, -31164, -31336, -31498, -31651,
											-31794, -31928, -32051, -32165, -32270, -32364, -32449, -32523, -32588, -32643, -32688,
											-32723, -32748, -32763, -32768, -32763, -32748, -32723, -32688, -32643, -32588, -32523,
											-32449, -32364, -32270, -32165, -32051, -31928, -31794, -31651, -31498, -31336, -31164,
											-30982, -30791, -30591, -30381, -30163, -29935, -29697, -29451, -29196, -28932, -28659,
											-28377, -28087, -27788, -27481, -27165, -26841, -26509, -26169, -25821, -25465, -25101,
											-24730, -24351, -23964, -23571, -23170, -22762, -22347, -21926, -21497, -21062, -20621,
											-20173, -19720, -19260, -18794, -18323, -17846, -17364, -16876, -16383, -15886, -15383,
											-14876, -14364, -13848, -13327, -12803, -12275, -11743, -11207, -10668, -10125, -9580,
											-9032, -8480, -7927, -7371, -6812, -6252, -5690, -5126, -4560, -3993, -3425, -2855,
											-2285, -1714, -1143, -571, 0, 571, 1143, 1714, 2285, 2855, 3425, 3993, 4560, 5126, 5690,
											6252, 6812, 7371, 7927, 8480, 9032, 9580, 10125, 10668, 11207, 11743, 12275, 12803,
											13327, 13848, 14364, 14876, 15383, 15886, 16384, 16876, 17364, 17846, 18323, 18794,
											19260, 19720, 20173, 20621, 21062, 21497, 21926, 22347, 22762, 23170, 23571, 23964,
											24351, 24730, 25101, 25465, 25821, 26169, 26509, 26841, 27165, 27481, 27788, 28087,
											28377, 28659, 28932, 29196, 29451, 29697, 29935, 30163, 30381, 30591, 30791, 30982,
											31164, 31336, 31498, 31651, 31794, 31928, 32051, 32165, 32270, 32364, 32449, 32523,
											32588, 32643, 32688, 32723, 32748, 32763, 32768	};

	private static final short BORDER_SIZE = 12;
	/**
	 * Used as tileSize on screens that are not narrow.
	 */
	private static final short LARGE_BLOCK = 16;
	/**
	 * Cell size on narrow screens, and also the test that picks the 6x6 tile bitmap.
	 */
	private static final short SMALL_BLOCK = 6;
	private static final short DEFAULT_BLOCK = 8;
	
	/**
	 * A block type times cellSize gives the source offset passed to the tile sheet, so each type
	 * names one cellSize-wide strip. randomBlockType only returns types 10 to 13.
	 */
	public static final short BLOCK_TYPE_0 = 0;
	public static final short BLOCK_TYPE_1 = 1;
	public static final short BLOCK_TYPE_2 = 2;
	public static final short BLOCK_TYPE_3 = 3;
	public static final short BLOCK_TYPE_4 = 4;
	public static final short BLOCK_TYPE_5 = 5;
	public static final short BLOCK_TYPE_6 = 6;
	public static final short BLOCK_TYPE_7 = 7;
	public static final short BLOCK_TYPE_8 = 8;
	public static final short BLOCK_TYPE_9 = 9;
	public static final short BLOCK_TYPE_10 = 10;
	public static final short BLOCK_TYPE_11 = 11;
	public static final short BLOCK_TYPE_12 = 12;
	public static final short BLOCK_TYPE_13 = 13;
	public static final short BLOCK_TYPE_14 = 14;
	public static final short BLOCK_TYPE_15 = 15;
	public static final short BLOCK_TYPE_16 = 16;
	public static final short BLOCK_TYPE_17 = 17;
	public static final short BLOCK_TYPE_18 = 18;
	public static final short BLOCK_TYPE_19 = 19;
	public static final short BLOCK_TYPE_20 = 20;
	public static final short BLOCK_TYPE_21 = 21;
	public static final short BLOCK_TYPE_22 = 22;
	public static final short BLOCK_TYPE_23 = 23;
	public static final short BLOCK_TYPE_24 = 24;
	public static final short BLOCK_TYPE_25 = 25;
	public static final short BLOCK_TYPE_26 = 26;
	public static final short BLOCK_TYPE_27 = 27;
	
	/**
	 * The constructor derives columns and rows from the canvas size, not from these values.
	 */
	public static final int DEFAULT_ROWS = 15;
	public static final int DEFAULT_COLUMNS = 20;
	
	private SpriteSheet tileSprite = null;
	/**
	 * Row-major grid of block types: cell (x, y) is at x + y * columns, and the length is
	 * cellCount.
	 */
	private short[] board = null;
	/**
	 * Static, so that a new board can stop the timer thread of the board it replaces.
	 */
	private static Timer timer = null;
	
	public int bonusPoints = 0;
	public boolean bonusVisible = false;
	
	public int bonusColumn;
	public int bonusRow;

	/**
	 * Static, so score and lives carry over when a new board is built for the next level.
	 */
	public static int score = 0;
	public static int lives = 3;

	public int claimedCells = 0;

	/**
	 * Set by markDirty.
	 */
	public boolean needsRedraw = true;
	
	public int level = 1;
	
	public boolean showingIntro = true;
	
	public Random random = null;

	public int columns = 0;
	public int rows = 0;
	
	/**
	 * Pixel y of the first row: two cell heights plus one pixel are left free above the grid.
	 */
	public int  boardTop   = 0;
	public int	cellCount  = 0;
	public int	cellSize   = 0;
	public int  tileSize   = 0;
	/**
	 * Any value above zero freezes timeLeft and makes drawBoard do nothing.
	 */
	public int  pauseState = 0;
	/**
	 * run lowers this by one per second and never clamps it, so it can go below zero.
	 */
	public int  timeLeft   = 60;
	
	/**
	 * Worked sizes: on a 176x208 wide screen, cellSize 8 gives columns 176/8 = 22, rows (208 -
	 * 16)/8 = 24, cellCount 528 and boardTop 17. Integer division drops leftover pixels.
	 */
	public BlockBoard(int level) throws Exception {
		this.level = level;
		random = new Random();
		random.setSeed(System.currentTimeMillis());
		// Only one countdown runs at a time, because the static timer of the previous board is
		// cancelled first.
		if (timer != null) timer.cancel();
		timer = new Timer();
		// With a delay of 0 the first run fires at once, so timeLeft starts dropping right away. A
		// TimerTask can be scheduled only once, so each board needs a new task.
		timer.schedule(this, 0, 1000);
		
		if (GameCanvas.narrowScreen) {
			cellSize = SMALL_BLOCK;
			tileSize = 12;
		} else {
			cellSize = DEFAULT_BLOCK;
			tileSize = LARGE_BLOCK;			
		}
		
		// Two cell heights at the top are kept out of the rows.
		columns  = GameCanvas.instance.getWidth() / cellSize;
		rows     = (GameCanvas.instance.getHeight() - (cellSize * 2)) / cellSize;
		cellCount = columns * rows;
		boardTop = cellSize * 2 + 1;
		
		board = new short[cellCount];
		
		for (int i = 0; i < cellCount; ++i) {
			board[i] = randomBlockType();
		}

		tileSprite = new SpriteSheet(false);

		if (cellSize == SMALL_BLOCK) {
			tileSprite.load("/bg-blocks-6x6.bmp");			
		} else {
			tileSprite.load("/bg-blocks-8x8.bmp");						
		}
	}
	
	/**
	 * Runs on the timer thread. Returning while paused means time does not pass during a pause.
	 */
	public void run() {
		if (pauseState > 0) {
			return;
		}

		--timeLeft;
	}

	public void markDirty() {
		needsRedraw = true;
	}
	
	/**
	 * Later tests override earlier ones, so divisibility by 10 wins over 9, and 9 wins over 8. For
	 * example r = 72 gives type 12 and r = 40 gives type 13. Java's % keeps the sign, so negative
	 * r is tested the same way. Type 10 is the most common result.
	 */
	public short randomBlockType() {
		int r = random.nextInt();
		int base;
		
		base = BLOCK_TYPE_10;
		
		if (r % 8 == 0) {
			base = BLOCK_TYPE_11;
		}		
		if (r % 9 == 0) {
			base = BLOCK_TYPE_12;
		}		
		if (r % 10 == 0) {
			base = BLOCK_TYPE_13;
		}
		
		return (short)base;
	}

	/**
	 * Cell (x, y) goes to pixel (x * cellSize + 1, y * cellSize + boardTop). With cellSize 8 and
	 * boardTop 17, cell (3, 2) lands at (25, 33). A type 12 cell passes 96 and 104 to the tile
	 * sheet.
	 */
	public void drawBoard(DirectGraphics g) {
		if (pauseState > 0) {
			return;
		}
		
		for (int y = 0; y < rows; ++y) {
			for (int x = 0; x < columns; ++x) {
				tileSprite.draw(g, x * cellSize + 1, y * cellSize + boardTop,
						board[x + y * columns] * cellSize, board[x + y * columns] * cellSize + cellSize);
			}
		}
	}
	
	/* Redraws the tiles in a small area around the given cell */
	public void drawAround(int cx, int cy, DirectGraphics g) {
		// The window runs from cx - 2 up to, but not including, cx + 2, so it covers two cells
		// before and one after: at most 4x4 cells. Unlike drawBoard, it does not check pauseState.
		int length = 2;
		int x1 = cx + length;
		int y1 = cy + length;
		
		// The ends are clipped before the start is moved, so a cell at the right or bottom edge
		// still redraws only cells that exist.
		if (x1 > columns) { x1 = columns; }
		if (y1 > rows)    { y1 = rows;    }
		
		cx -= length;
		cy -= length;
		
		// For example, cx = 0 gives columns 0 and 1 only.
		if (cx < 0) { cx = 0; }
		if (cy < 0) { cy = 0; }
		
		for (int y = cy; y < y1; ++y) {
			for (int x = cx; x < x1; ++x) {
				tileSprite.draw(g, x * cellSize + 1, y * cellSize + boardTop,
						board[x + y * columns] * cellSize, board[x + y * columns] * cellSize + cellSize);
			}
		}
	}
	
	/**
	 * Coordinates are not checked. An x at or beyond columns reads from the next row, and an index
	 * outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public short getBlock(int x, int y) {
		return board[x + y * columns];
	}
	
	/**
	 * The change is not drawn until drawBoard or drawAround runs.
	 */
	public void setBlock(int x, int y, short type) {
		board[x + y * columns] = type;
	}
}
