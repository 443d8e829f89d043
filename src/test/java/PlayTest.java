import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Job 5: the cursor stops at the edges, digits fill hidden cells, 0 erases, repeats flash. */
public class PlayTest {
	@Test
	public void fillsErasesAndFlagsConflicts() throws Exception {
		Emulator.start();
		Emulator.toMenu(false);
		Object game = Emulator.startLevel(1);

		// At cell 0, UP and LEFT must leave the cursor in place rather than wrap as the menu does.
		Emulator.press(Emulator.UP, Emulator.LEFT);
		assertEquals(0, Emulator.num(game, "selectedCell"));
		Emulator.moveTo(80);
		Emulator.press(Emulator.DOWN, Emulator.RIGHT);
		assertEquals(80, Emulator.num(game, "selectedCell"));

		int[] answers = Emulator.answers();
		// a hidden cell whose row has a given digit
		int cell = -1, other = -1;
		// The inner loop only runs for a hidden i, and i / 9 * 9 is its row's first cell (20 gives
		// 18), so cell is hidden and other given, in one row.
		for (int i = 0; other < 0; i++)
			for (int j = i / 9 * 9; j < i / 9 * 9 + 9 && Emulator.hidden(i); j++)
				if (other < 0 && !Emulator.hidden(j)) {
					cell = i;
					other = j;
				}
		Emulator.moveTo(cell);
		int key = Emulator.solutionKey(cell);
		Emulator.press(key);
		assertEquals(key - '1', answers[cell]);
		assertEquals(0, Emulator.num(game, "state"));
		Emulator.press('0');
		assertEquals(-1, answers[cell]);

		// a digit given elsewhere in the cell's row makes both cells flash
		Emulator.press('1' + answers[other]);
		assertEquals(3, Emulator.num(game, "state"));
		Vector<?> conflicts = (Vector<?>) Emulator.get(Emulator.sudoku(), "conflicts");
		assertTrue(conflicts.contains(Integer.valueOf(cell)) && conflicts.contains(Integer.valueOf(other)));
		Emulator.waitFor("the end of the flash", () -> Emulator.num(game, "state") == 0);

		// given cells never change
		Emulator.moveTo(other);
		int before = answers[other];
		// A different digit, wrapping 8 to 0, then an erase; neither may change a given cell.
		Emulator.press('1' + (before + 1) % 9, '0');
		assertEquals(before, answers[other]);

		long time = (Long) Emulator.get(game, "elapsedTime");
		Emulator.frames(5);
		assertTrue((Long) Emulator.get(game, "elapsedTime") > time);
	}
}
