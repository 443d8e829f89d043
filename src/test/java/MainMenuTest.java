import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: up and down move the highlight with wrap-around and fade the buttons. */
public class MainMenuTest {
	@Test
	public void movesTheHighlightWithWrapAround() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Emulator.press(Emulator.UP);
		// UP from the first item wraps to the last one, index 6.
		assertEquals(6, ((int[]) Emulator.get(menu, "selections"))[0]);
		Object[] items = (Object[]) Emulator.get(menu, "items");
		// the newly highlighted EXIT fades in, START GAME fades out
		assertTrue((Boolean) Emulator.get(items[8], "visible"));
		assertFalse((Boolean) Emulator.get(items[0], "visible"));

		Emulator.press(Emulator.DOWN);
		assertEquals(0, ((int[]) Emulator.get(menu, "selections"))[0]);
		// '8' and '2' move the highlight like DOWN and UP: two steps down from 0 reach 2.
		Emulator.press('8', '8');
		assertEquals(2, ((int[]) Emulator.get(menu, "selections"))[0]);
		Emulator.press('2');
		assertEquals(1, ((int[]) Emulator.get(menu, "selections"))[0]);

		Emulator.press('5');
		assertEquals(102, Emulator.num(menu, "state"));
	}
}
