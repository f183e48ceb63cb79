// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
	/**
	 * The pixels are drawn on g through an RGB image, which clips at the screen's edges as MIDP
	 * says. With transparency set, pixels whose alpha is 0 are left out; all others are opaque.
	 */
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format)
			{
				int[] rgb = new int[width * height];
				for (int row = 0; row < height; row++)
				{
					for (int column = 0; column < width; column++)
					{
						int pixel = pixels[offset + row * scanlength + column];
						if (transparency && (pixel & 0xf000) == 0)
							continue;
						rgb[row * width + column] = 0xff000000 | ((pixel & 0xf00) * 0x1100) | ((pixel & 0xf0) * 0x110) | ((pixel & 0xf) * 0x11);
					}
				}
				g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
			}
		};
	}
}
