package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.Test;

import com.nokia.mid.ui.DirectGraphics;

public class SpriteSheetTest
{
	@Test
	public void aBmpIsReadBottomUpInto4444PixelsWithBlackTransparent() throws Exception
	{
		SpriteSheet sheet = new SpriteSheet(true);
		sheet.load("/sheet.bmp");
		assertEquals(4, sheet.width);
		assertEquals(2, sheet.height);
		final Object[] drawn = new Object[2];
		sheet.draw(new DirectGraphics()
		{
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
			{
				drawn[0] = pixels;
				drawn[1] = new int[] { offset, scanlength, x, y, width, height };
			}
		}, 5, 6, 1, 3);
		assertArrayEquals(new short[] { 0, (short) 0xff82, (short) 0xffff, 0, (short) 0xf100, (short) 0xf030, (short) 0xf00a, (short) 0xf135 }, (short[]) drawn[0]);
		assertArrayEquals(new int[] { 1, 4, 5, 6, 2, 2 }, (int[]) drawn[1]);
	}
}
