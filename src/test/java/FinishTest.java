import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the last cell opens the Yes/No prompt; Yes counts down, blinks the result, a win is stored. */
public class FinishTest {
	/** Enters every hidden cell but the last through the game's own placeDigit, and returns the last. */
	static int fillAllButOne() throws Exception {
		// The highest hidden cell is kept back for the key press, so the loop below never fills
		// it.
		int last = 80;
		while (!Emulator.hidden(last))
			last--;
		for (int i = 0; i < last; i++)
			if (Emulator.hidden(i))
				Emulator.call(Emulator.sudoku(), "placeDigit", i, Emulator.solutionKey(i) - '1');
		Emulator.moveTo(last);
		return last;
	}

	@Test
	public void aWinIsCountedAndSaved() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Object game = Emulator.startLevel(1);
		int last = fillAllButOne();

		Emulator.press(Emulator.solutionKey(last));
		// State 4 is the Yes/No prompt, which opens with No selected.
		assertEquals(4, Emulator.num(game, "state"));
		assertFalse((Boolean) Emulator.get(game, "confirmYes"));
		// No goes back to play, and the time in the prompt is not counted
		long time = (Long) Emulator.get(game, "elapsedTime");
		// Two seconds spent in the prompt must add less than one second to elapsedTime.
		Thread.sleep(2000);
		Emulator.press(Emulator.FIRE);
		assertEquals(0, Emulator.num(game, "state"));
		assertTrue((Long) Emulator.get(game, "elapsedTime") - time < 1000);

		// '0' and then the solution enter the last cell afresh and reopen the prompt. DOWN selects
		// Yes.
		Emulator.press('0', Emulator.solutionKey(last), Emulator.DOWN);
		assertTrue((Boolean) Emulator.get(game, "confirmYes"));
		Emulator.press(Emulator.FIRE);
		assertEquals(1, Emulator.num(game, "state"));
		// Yes leads to state 1 and then the result in state 2.
		Emulator.waitFor("the result", () -> Emulator.num(game, "state") == 2);
		assertTrue((Boolean) Emulator.get(game, "solved"));

		Emulator.press('7');
		assertEquals(1, ((Integer) Emulator.get("Sudoku_N240_320", "wins")).intValue());
		// The saved record now begins with a win count of 1 before the '%'.
		assertTrue(((String) Emulator.get("ScoreSubmitForm", "savedData")).startsWith("1%"));
		assertSame(menu, Emulator.screen());
		// A key from the result returns to the main menu in state 107; FIRE then moves it to 21.
		assertEquals(107, Emulator.num(menu, "state"));
		Emulator.press(Emulator.FIRE);
		assertEquals(21, Emulator.num(menu, "state"));
	}
}
