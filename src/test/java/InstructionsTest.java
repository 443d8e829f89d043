/*
 * Opens the help screen from row 1 (state 102) and measures each wrapped line with the menu's font
 * against a width of 200. It then joins the lines with spaces to check how the text starts, and
 * checks that 5 goes back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the help text is wrapped to the screen; 5 goes back. */
public class InstructionsTest {
	@Test
	public void wrapsTheHelpText() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Emulator.choose(1);
		assertEquals(102, Emulator.num(menu, "state"));
		Object text = Emulator.get(menu, "hintText");
		String[] lines = (String[]) Emulator.get(text, "lines");
		assertTrue(lines.length > 1);
		StringBuffer joined = new StringBuffer();
		for (String line : lines) {
			assertTrue(line, (Integer) Emulator.call(Emulator.get(menu, "font"), "measure", line) <= 200);
			joined.append(joined.length() == 0 ? "" : " ").append(line);
		}
		assertTrue(joined.toString().startsWith("Fill the grid so that every row"));
		Emulator.press('5');
		assertEquals(0, Emulator.num(menu, "state"));
	}
}
