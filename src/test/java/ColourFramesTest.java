/*
 * Loads a bitmap font with sets of palette colours and compares pixels between frames. The frame
 * for each set may differ only where the first set paints white. The main menu's button fade must
 * run from flat grey to the loaded image.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The fonts' colour frames (a palette per colour set) and the menu buttons' fade frames. */
public class ColourFramesTest {
	/**
	 * Reads the ARGB pixels row by row, with the scan length equal to the width.
	 */
	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	static Image[] font(String path, int[][] colours) throws Exception {
		// The game's classes come from the emulator's class loader, so the static load is called
		// by reflection and its per-set frames are read from the field.
		Object font = Emulator.type("BitmapFont").getMethod("load", String.class, int[][].class).invoke(null, path, colours);
		return (Image[]) Emulator.get(font, "frames");
	}

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void eachColourSetMakesAFrameInItsColours() throws Exception {
		Image[] frames = font("/text/text_big.fnt", new int[][] { { 0, 0xFFFFFF, 0 }, { 0, 0xFF0000, 0 } });
		int[] white = pixels(frames[0]), red = pixels(frames[1]);
		int glyphs = 0;
		for (int i = 0; i < white.length; i++)
			if (white[i] == 0xFFFFFFFF) {
				assertEquals(0xFFFF0000, red[i]);
				glyphs++;
			} else
				assertEquals(white[i], red[i]);
		// The floor on white pixels stops the loop from passing on a frame that has almost no
		// glyph pixels.
		assertTrue(glyphs > 500);

		// more colours than the palette holds leave the font's own colours
		int[] own = pixels(font("/text/text_N60.fnt", new int[][] { { 0xFFFFFF, 0xFFFFFF } })[0]);
		int[] tooMany = pixels(font("/text/text_N60.fnt", new int[][] { { 1, 2, 3, 4 } })[0]);
		assertArrayEquals(own, tooMany);
	}

	@Test
	public void theButtonFadesFromTheFlatGreyToTheImage() throws Exception {
		Object menu = Emulator.toMenu(false);
		Object frames = Emulator.get(menu, "buttonFrames");
		int[] grey = pixels((Image) Emulator.call(frames, "getFrame", 0));
		int[] half = pixels((Image) Emulator.call(frames, "getFrame", 1));
		// Frame 3 must equal the image, so it is the fade's full-weight end, and frame 1 lies
		// between grey and the image.
		int[] full = pixels((Image) Emulator.call(frames, "getFrame", 3));
		int[] own = pixels((Image) Emulator.type("Helpers").getMethod("loadImage", String.class).invoke(null, "/graphics/btn2.png"));
		assertArrayEquals(own, full);
		for (int i = 0; i < own.length; i++) {
			// Alpha is carried through unchanged, and in frame 1 each colour channel lies between
			// 0x66 and the image's own value.
			assertEquals(own[i] & 0xFF000000, grey[i] & 0xFF000000);
			assertEquals(0x666666, grey[i] & 0xFFFFFF);
			for (int shift = 0; shift < 24; shift += 8) {
				int g = 0x66, o = own[i] >> shift & 0xFF, h = half[i] >> shift & 0xFF;
				assertTrue(h >= Math.min(g, o) && h <= Math.max(g, o));
			}
		}
	}
}
