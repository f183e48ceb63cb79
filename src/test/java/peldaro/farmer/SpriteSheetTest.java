/*
 * Tests how SpriteSheet loads BMP resources and what it hands to drawPixels, using a
 * DirectGraphics that only records its arguments.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.Test;

import com.nokia.mid.ui.DirectGraphics;

public class SpriteSheetTest
{
	/** Draws the sheet and returns the pixels and the region handed to drawPixels. */
	private static Object[] draw(SpriteSheet sheet, int x, int y, int startFrame, int endFrame)
	{
		// drawn[0] keeps the pixel array, and drawn[1] keeps the offset, scan length, position and
		// size passed with it.
		final Object[] drawn = new Object[2];
		sheet.draw(new DirectGraphics()
		{
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
			{
				drawn[0] = pixels;
				drawn[1] = new int[] { offset, scanlength, x, y, width, height };
			}
		}, x, y, startFrame, endFrame);
		return drawn;
	}

	@Test
	public void aBmpIsReadBottomUpInto4444PixelsWithBlackTransparent() throws Exception
	{
		SpriteSheet sheet = new SpriteSheet(true);
		sheet.load("/sheet.bmp");
		assertEquals(4, sheet.width);
		assertEquals(2, sheet.height);
		// Drawing frames 1 to 3 at (5,6) gives an offset of 1, a width of 2 and a height of 2 over
		// the full 4-pixel scan length. The array is the whole sheet, top row first, with black
		// stored as 0 so its alpha is 0.
		Object[] drawn = draw(sheet, 5, 6, 1, 3);
		assertArrayEquals(new short[] { 0, (short) 0xff82, (short) 0xffff, 0, (short) 0xf100, (short) 0xf030, (short) 0xf00a, (short) 0xf135 }, (short[]) drawn[0]);
		assertArrayEquals(new int[] { 1, 4, 5, 6, 2, 2 }, (int[]) drawn[1]);
	}

	@Test
	public void aTallBmpWithPaddedRowsLoadsEveryRow() throws Exception
	{
		SpriteSheet sheet = new SpriteSheet(true);
		// BMP rows are padded to four bytes, so each 1-pixel row carries padding that the loader
		// must skip for all 200 rows to read the same pixel.
		sheet.load("/tall.bmp");
		assertEquals(1, sheet.width);
		assertEquals(200, sheet.height);
		short[] expected = new short[200];
		java.util.Arrays.fill(expected, (short) 0xf321);
		assertArrayEquals(expected, (short[]) draw(sheet, 0, 0, 0, 1)[0]);
	}
}
