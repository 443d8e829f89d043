/*
 * Opens the about screen from main-menu row 5 (state 106), checks that the digit 5 leaves it
 * there, and that FIRE returns to state 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: the about text; only FIRE goes back. */
public class AboutTest {
	@Test
	public void showsTheAboutTextUntilFire() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Emulator.choose(5);
		assertEquals(106, Emulator.num(menu, "state"));
		Emulator.press('5');
		assertEquals(106, Emulator.num(menu, "state"));
		Emulator.press(Emulator.FIRE);
		assertEquals(0, Emulator.num(menu, "state"));
	}
}
