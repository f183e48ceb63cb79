// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

/**
 * Draws raw pixel arrays; DirectUtils hands out one for a MIDP Graphics.
 */
public interface DirectGraphics
{
	/* 16-bit pixels: 4 bits each of alpha, red, green and blue */
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);
}
