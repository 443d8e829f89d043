/*
 * Reaches level 4's blank-count screen (state 113) and reads SudokuGenerator's blankCounts array
 * directly while keys change it, so each press shows at once in counts[3].
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 4: level 4 sets the blank count between 30 and 52 and starts with that many hidden cells. */
public class BlankCountTest {
	@Test
	public void setsTheBlankCountWithinItsBounds() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Emulator.choose(0);
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("the slide", () -> Emulator.num(menu, "slideOffset") == 0);
		Emulator.press(Emulator.FIRE);
		assertEquals(113, Emulator.num(menu, "state"));

		int[] counts = (int[]) Emulator.get("SudokuGenerator", "blankCounts");
		Emulator.press(Emulator.UP);
		assertEquals(30, counts[3]);
		// There are 22 steps from 30 to 52, so the 23rd DOWN press checks that the count stops at
		// 52.
		for (int i = 0; i < 23; i++)
			Emulator.press(Emulator.DOWN);
		assertEquals(52, counts[3]);
		Emulator.press(Emulator.UP);
		assertEquals(51, counts[3]);

		Emulator.press(Emulator.FIRE);
		Object game = Emulator.waitForGame();
		assertEquals(4, Emulator.num(game, "level"));
		assertEquals(51, Emulator.hiddenCount());
	}
}
