/*
 * Moves the cursor to the first two hidden cells and checks that right soft, then #, stores each
 * one's solution. The expected value is solutionKey minus '1', the zero-based digit that answers
 * holds.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: right soft or # fills the selected hidden cell with its solution. */
public class HintTest {
	@Test
	public void fillsTheSelectedCellWithItsSolution() throws Exception {
		Emulator.start();
		Emulator.toMenu(false);
		Emulator.startLevel(3);
		int cell = Emulator.firstHidden();
		Emulator.moveTo(cell);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(Emulator.solutionKey(cell) - '1', Emulator.answers()[cell]);

		int next = cell + 1;
		while (!Emulator.hidden(next))
			next++;
		Emulator.moveTo(next);
		Emulator.press(Emulator.POUND);
		assertEquals(Emulator.solutionKey(next) - '1', Emulator.answers()[next]);
	}
}
