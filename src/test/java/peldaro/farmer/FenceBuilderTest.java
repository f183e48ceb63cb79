/*
 * Tests FenceBuilder on a fresh level-1 BlockBoard with the farmer at (0,0). Each move takes a
 * column step first and a row step second, and the tests read block values and the fenced count
 * directly.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class FenceBuilderTest
{
	private BlockBoard board;
	private FenceBuilder farmer;

	@Before
	public void openBoard() throws Exception
	{
		Phone.start();
		board = new BlockBoard(1);
		board.cancel();
		farmer = new FenceBuilder(board, 0, 0);
	}

	/**
	 * From (0,0) the walk visits (1,0), (1,1) and (0,1), then returns to (0,0). This closes the
	 * loop of a 2x2 square, which has no inside cells.
	 */
	private void walkTheSmallestLoop()
	{
		farmer.beginFence();
		farmer.move(1, 0);
		farmer.move(0, 1);
		farmer.move(-1, 0);
		farmer.move(0, -1);
	}

	@Test
	public void aFenceStartsOnlyOnOpenGround()
	{
		board.setBlock(0, 0, (short) 18);
		farmer.beginFence();
		farmer.move(1, 0);
		assertFalse(farmer.hasFenceAt(0, 0));
		// The first move still took the farmer to (1,0), so the second fence starts on the open
		// ground there.
		farmer.beginFence();
		farmer.move(1, 0);
		assertTrue(farmer.hasFenceAt(1, 0));
	}

	@Test
	public void theSmallestLoopClaimsItsFourCells()
	{
		walkTheSmallestLoop();
		assertEquals(4, farmer.fenced);
		for (int column = 0; column < 2; column++)
			for (int row = 0; row < 2; row++)
				assertTrue(board.getBlock(column, row) >= 14);
	}

	@Test
	public void aFenceCannotTurnBackOnItselfNorRunOntoClaimedLand()
	{
		short ground = board.getBlock(1, 0);
		farmer.beginFence();
		farmer.move(1, 0);
		farmer.move(-1, 0);
		assertEquals(1, farmer.column);
		board.setBlock(2, 0, (short) 18);
		farmer.move(1, 0);
		assertEquals(1, farmer.column);
		// Neither refused step laid fence on the cell the farmer stands on, so its block is still
		// the value read before the walk.
		assertFalse(farmer.hasFenceAt(1, 0));
		assertEquals(ground, board.getBlock(1, 0));
	}

	@Test
	public void aFenceCanRunOverMoreThanAQuarterOfTheBoard()
	{
		farmer.beginFence();
		// Even rows sweep right and odd rows sweep left, so row 7 ends at column 0. The last
		// downward step then leaves (0,7) behind as fence.
		for (int row = 0; row < 8; row++)
		{
			for (int step = 1; step < board.columns; step++)
				farmer.move(row % 2 == 0 ? 1 : -1, 0);
			farmer.move(0, 1);
		}
		assertTrue(farmer.hasFenceAt(0, 7));
	}

	@Test
	public void finishFenceTakesTheFenceOffAndRestoreFenceLaysItBack()
	{
		short ground = board.getBlock(0, 0);
		farmer.beginFence();
		farmer.move(1, 0);
		farmer.move(1, 0);
		farmer.finishFence();
		assertEquals(ground, board.getBlock(0, 0));
		assertFalse(farmer.hasFenceAt(0, 0));
		farmer.restoreFence();
		assertEquals(4, board.getBlock(0, 0));
		assertTrue(farmer.hasFenceAt(1, 0));
	}

	@Test
	public void finishFenceRightAfterClosingUndoesTheClaim()
	{
		walkTheSmallestLoop();
		farmer.finishFence();
		assertEquals(0, farmer.fenced);
		for (int column = 0; column < 2; column++)
			for (int row = 0; row < 2; row++)
				assertTrue(board.getBlock(column, row) >= 10 && board.getBlock(column, row) < 14);
	}
}
