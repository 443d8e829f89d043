/*
 * Opens the pop-up over a level 1 board and walks through its items. Continue keeps gameId and the
 * clock, Sound flips the flag and its label, New Game changes gameId, and Main Menu returns to
 * state 0 with the game inactive.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: the popup menu over the board: Continue, New Game, Sound and Main Menu. */
public class InGameMenuTest {
	@Test
	public void continuesRestartsAndLeavesTheGame() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Object game = Emulator.startLevel(1);
		int id = Emulator.num(game, "gameId");

		Emulator.press(Emulator.STAR);
		assertEquals("OptionMenu", Emulator.screen().getClass().getName());
		assertEquals(1, Emulator.num(menu, "state"));
		long time = (Long) Emulator.get(game, "elapsedTime");
		// Five paints while the pop-up is shown must leave elapsedTime unchanged, so the clock is
		// held while the menu is up.
		Emulator.frames(5);
		assertEquals(time, ((Long) Emulator.get(game, "elapsedTime")).longValue());
		Emulator.press(Emulator.FIRE);
		Emulator.waitForGame();
		assertEquals(id, Emulator.num(game, "gameId"));
		Emulator.frames(5);
		assertTrue((Long) Emulator.get(game, "elapsedTime") > time);

		// Sound started off, so the third item now reads SOUND OFF; the pop-up stays open, and one
		// UP reaches New Game.
		Emulator.press(Emulator.SOFT_LEFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertEquals("SOUND OFF", Emulator.get(((Object[]) Emulator.get(menu, "items"))[2], "text"));
		assertTrue((Boolean) Emulator.get("Sudoku_N240_320", "soundOn"));

		Emulator.press(Emulator.UP, Emulator.FIRE);
		Emulator.waitForGame();
		assertNotEquals(id, Emulator.num(game, "gameId"));

		Emulator.press(Emulator.STAR, Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.waitFor("the main menu", () -> Emulator.screen() == menu && (Boolean) Emulator.get(menu, "active"));
		assertEquals(0, Emulator.num(menu, "state"));
		assertFalse((Boolean) Emulator.get(game, "active"));
	}
}
