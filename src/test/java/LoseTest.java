import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7, the other branch: a board finished with a repeat is a loss and adds no win. */
public class LoseTest {
	@Test
	public void aBoardWithAConflictLoses() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Object game = Emulator.startLevel(1);
		int last = FinishTest.fillAllButOne();

		// The key after the right one, wrapping: if the answer is '9', (8 + 1) % 9 gives '1', so
		// the last cell always gets a wrong digit.
		int wrong = '1' + (Emulator.solutionKey(last) - '1' + 1) % 9;
		Emulator.press(wrong);
		assertEquals(4, Emulator.num(game, "state"));
		Emulator.press('8', '5');
		Emulator.waitFor("the result", () -> Emulator.num(game, "state") == 2);
		assertFalse((Boolean) Emulator.get(game, "solved"));

		Emulator.press(Emulator.FIRE);
		assertEquals(0, ((Integer) Emulator.get("Sudoku_N240_320", "wins")).intValue());
		assertEquals(107, Emulator.num(menu, "state"));
	}
}
