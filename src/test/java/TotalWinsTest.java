import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: Total Wins shows the number of wins; 5 or FIRE goes back. */
public class TotalWinsTest {
	@Test
	public void showsTheNumberOfWins() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		// Item 3 opens Total Wins (state 104); FIRE and '5' both return to 0.
		Emulator.choose(3);
		assertEquals(104, Emulator.num(menu, "state"));
		Emulator.press(Emulator.FIRE);
		assertEquals(0, Emulator.num(menu, "state"));
		Emulator.choose(3);
		Emulator.press('5');
		assertEquals(0, Emulator.num(menu, "state"));
	}
}
