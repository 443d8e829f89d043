/*
 * Loads a bitmap font from a resource whose first byte becomes baseLine, followed by four-byte
 * glyph records and then PNG image data. It draws strings by clipping that image to one glyph cell
 * at a time. load reads the whole resource and hands it to the private constructor, which fills
 * the per-character metrics table and builds one Image per palette, or a single image when no
 * palettes are given. drawText and measure use the shared spacing field, while frameIndex, set
 * through setFrame, picks which image drawGlyphs draws from.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends LayoutUtil
{
	public Image[] frames;
	public final int baseLine;
	/**
	 * Each entry holds three values: [0] is subtracted from the pen x to place the texture, [1] is
	 * the glyph width used for clipping and advancing, and [2] times baseLine is how far the
	 * texture is moved up. Characters without a record stay null.
	 */
	private final int[][] glyphMetrics;
	public int frameIndex, spacing;

	private BitmapFont(byte[] isfData, int[][] palettes) throws IOException {
		baseLine = isfData[0];
		glyphMetrics = new int[256][];
		int offset = 1;
		// read glyph metrics until the embedded PNG signature is reached
		while (!((isfData[offset] & 0xFF) == 0x89 &&
		         (isfData[offset + 1] & 0xFF) == 'P' &&
		         (isfData[offset + 2] & 0xFF) == 'N' &&
		         (isfData[offset + 3] & 0xFF) == 'G')) {
			// Character codes index a 256-entry table, one entry for each byte value.
			glyphMetrics[(isfData[offset] & 0xFF)] = new int[3];
			glyphMetrics[(isfData[offset] & 0xFF)][0] = isfData[offset + 1] & 0xFF;
			glyphMetrics[(isfData[offset] & 0xFF)][1] = isfData[offset + 2] & 0xFF;
			glyphMetrics[(isfData[offset] & 0xFF)][2] = isfData[offset + 3] & 0xFF;
			offset += 4;
		}

		// The remaining bytes, starting at the PNG signature, form the image data for every frame.
		byte[] animData = new byte[isfData.length - offset];
		System.arraycopy(isfData, offset, animData, 0, isfData.length - offset);

		// One frame is made per palette, so setFrame accepts 0 to palettes.length - 1; without
		// palettes only index 0 is valid.
		if (palettes != null) {
			frames = new Image[palettes.length];
			for (int i = 0; i < frames.length; i++)
				frames[i] = createFrame(animData, palettes[i]);
		} else {
			frames = new Image[1];
			frames[0] = Image.createImage(animData, 0, animData.length);
		}

		spacing = 1;
	}

	public static BitmapFont load(String isfFilePath, int[][] palettes) throws IOException {
		InputStream in;
		if ((in = new Object().getClass().getResourceAsStream(isfFilePath)) == null)
			throw new IOException();

		int size = 0;
		try {
			// available() is taken as the full resource length; the buffer is read whole, however
			// many reads that takes.
			size = in.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If available() threw, size stays 0 and an empty buffer is passed to the constructor.
		byte[] buffer = new byte[size];
		try {
			new DataInputStream(in).readFully(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (in != null)
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return new BitmapFont(buffer, palettes);
	}

	private static Image createFrame(byte[] data, int[] palette) {
		try {
			CrcPatcher.replacePalette(data, palette);
		} catch (IndexOutOfBoundsException e) {
			// the image is still created from the unchanged data
		}

		return Image.createImage(data, 0, data.length);
	}

	public final void setFrame(int index) {
		if (index < frames.length && index >= 0)
			frameIndex = index;
		else
			throw new IndexOutOfBoundsException();
	}

	public final void drawText(Graphics g, String text, int x, int y, int anchor) {
		drawTextSpaced(g, text, x, y, anchor, spacing);
	}

	public final void drawTextSpaced(Graphics g, String text, int x, int y, int anchor, int lSpacing) {
		validateAnchor(anchor);
		// The anchor offsets use the full string width and baseLine as the height, so anchoring
		// treats the text as one block.
		x += anchorOffsetX(measureWidth(text, lSpacing), anchor);
		y += anchorOffsetY(baseLine, anchor);
		drawGlyphs(g, text, x, y, lSpacing, frames[frameIndex]);
	}

	private void drawGlyphs(Graphics g, String text, int x, int y, int lSpacing, Image texture) {
		int[] clipRegion = new int[4];

		clipRegion[0] = g.getClipX();
		clipRegion[1] = g.getClipY();
		clipRegion[2] = g.getClipWidth();
		clipRegion[3] = g.getClipHeight();

		int xOffset = 0;
		for (int index = 0; index < text.length(); index++) {
			try {
				// The clip is narrowed to this glyph's cell, of width [1] and height baseLine,
				// intersected with the caller's clip.
				setClipRect(g, intersectRect(clipRegion[0], clipRegion[1], clipRegion[2],
						clipRegion[3], x + xOffset, y,
						glyphMetrics[(text.charAt(index) & 0x7FFFFFFF)][1], baseLine));

				// The whole texture is drawn, shifted left by [0] and up by [2] * baseLine, so
				// only this glyph shows through the clip; with [0] = 40, [2] = 1 and baseLine 12
				// at pen (10, 50), the texture lands at (-30, 38).
				g.drawImage(texture, x + xOffset - glyphMetrics[(text.charAt(index) & 0x7FFFFFFF)][0],
						y - (glyphMetrics[(text.charAt(index) & 0x7FFFFFFF)][2] * baseLine),
						Graphics.TOP | Graphics.LEFT);

				// A missing character throws before this line, so it adds no width.
				xOffset += glyphMetrics[(text.charAt(index) & 0x7FFFFFFF)][1] + lSpacing;
			} catch (RuntimeException e) {
				// no glyph (null) or a character past the table (index out of bounds)
				System.out.println(new StringBuffer("'")
						.append(text.charAt(index)).append("'")
						.append("(").append(index).append(")")
						.append(" cannot be found in the font.")
						.toString());
			}
		}

		// The caller's clip, saved before the loop, is restored so later drawing is not limited to
		// the last glyph cell.
		g.setClip(clipRegion[0], clipRegion[1], clipRegion[2], clipRegion[3]);
	}

	private int measureWidth(String text, int lSpacing) {
		int length = 0;
		for (int index = 0; index < text.length(); index++) {
			try {
				length += glyphMetrics[(text.charAt(index) & 0x7FFFFFFF)][1] + lSpacing;
			} catch (RuntimeException e) {
				// no glyph (null) or a character past the table (index out of bounds)
				System.out.println(new StringBuffer("'")
						.append(text.charAt(index))
						.append("' cannot be found in the font.")
						.toString());
			}
		}
		// Removes the spacing after the last glyph: widths 5 and 7 with spacing 1 give 6 + 8 - 1 =
		// 13. An empty string returns -lSpacing.
		length -= lSpacing;
		return length;
	}

	public final int measure(String text) {
		return measureWidth(text, spacing);
	}
}
