/*
 * Drives the MIDlet from launch to the main menu. Keys pressed during the loading bar leave the
 * intro in state 0. Once the intro reaches state 1, STAR answers Yes to the sound question, sets
 * soundOn and starts the intro music. Pressing 5 then shows the main screen with menuOpen set
 * until the transition ends, and the music keeps playing.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1: the loading bar ignores keys, Yes turns the sound and the intro music on, 5 opens the menu. */
public class StartTest {
	@Test
	public void startsThroughTheIntroToTheMainMenu() throws Exception {
		Emulator.start();
		Object intro = Emulator.screen();
		assertEquals("IntroScreen", intro.getClass().getName());
		// Both keys arrive before the sound question, so state must still be 0 afterwards.
		Emulator.press(Emulator.STAR, Emulator.FIRE);
		assertEquals(0, Emulator.num(intro, "state"));

		Emulator.waitFor("the sound question", () -> Emulator.num(intro, "state") == 1);
		Emulator.press(Emulator.STAR);
		assertEquals(2, Emulator.num(intro, "state"));
		assertTrue((Boolean) Emulator.get("Sudoku_N240_320", "soundOn"));
		Player music = (Player) Emulator.get("IntroScreen", "music");
		assertEquals(Player.STARTED, music.getState());

		Emulator.press('5');
		assertSame(Emulator.main(), Emulator.screen());
		assertTrue((Boolean) Emulator.get("SudokuCanvas", "menuOpen"));
		Emulator.waitFor("the end of the transition", () -> !(Boolean) Emulator.get("SudokuCanvas", "menuOpen"));
		assertEquals(0, Emulator.num(Emulator.main(), "state"));
		assertEquals(Player.STARTED, music.getState());
	}
}
