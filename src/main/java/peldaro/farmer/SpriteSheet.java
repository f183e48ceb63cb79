package peldaro.farmer;

import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sprite sheet class
 */
public class SpriteSheet
{
	public int width = 0;								// Width and height of sprite sheet
	public int height = 0;

	private short[] pixels = null;			// Pixel data buffer
	private boolean alpha = true;					// Use alpha channel data?

	/**
	 * Constructs sprite sheet
	 */
	public SpriteSheet(boolean alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * Loads a bitmap
	 */
	public boolean load(String filename) throws IOException
	{
		// Expects an uncompressed 24-bit BMP. readInt is big-endian, so the shift keeps only the
		// low byte of each little-endian size: widths and heights up to 255.
		InputStream is = this.getClass().getResourceAsStream(filename);
		DataInputStream dis = new DataInputStream(is);

		// Skip first part of header, until width
		dis.skip(18);

		// Read width and height from header
		width = dis.readInt() >> 24;

		if (width < 0)
		{
			width = 256 + width;
		}

		height = dis.readInt() >> 24;

		if (height < 0)
		{
			height = 256 + height;
		}

		System.out.println("Bitmap size: " + width + "x" + height);

		// Skip second part of header, until data
		dis.skip(28);

		pixels = new short[width * height];

		// Read data
		for (int y = height - 1; y >= 0; y--)
		{
			for (int x = 0; x < width; x++)
			{
				int b = dis.readUnsignedByte() >> 4;
				int g = dis.readUnsignedByte() >> 4;
				int r = dis.readUnsignedByte() >> 4;

				// nnnn rrrr gggg bbbb
				int col = (r << 8) + (g << 4) + b;

				// Black after truncation stays 0 and so is transparent. Blue 0x20, green 0x80 and
				// red 0xFF become 0xF82, then 0xFF82.
				if (col != 0)
				{
					col += 0xf000;
				}

				pixels[x + (y * width)] = (short)col;
			}

			// Each row is padded to a multiple of four bytes
			dis.skip((4 - (width * 3) % 4) % 4);
		}

		dis.close();
		return true;
	}

	/**
	 * Draws sprite sheet at given frame positions from pixel buffer
	 */
	public void draw(DirectGraphics dg, int x, int y, int startFrame, int endFrame)
	{
		// The frame values are pixel columns into the sheet. The width serves as scanlength, and
		// the drawn width is their difference.
		dg.drawPixels(pixels, alpha, startFrame, width, x, y, (endFrame - startFrame), height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
