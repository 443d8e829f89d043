import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 10: the menu item flips between SOUND ON and SOUND OFF and starts or stops the music. */
public class SoundTest {
	@Test
	public void togglesTheIntroMusic() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Object[] items = (Object[]) Emulator.get(menu, "items");
		assertEquals("SOUND ON", Emulator.get(items[2], "text"));
		Player music = (Player) Emulator.get("IntroScreen", "music");
		// Without the intro's Yes the music is not playing; the toggle must start it, and off must
		// leave it PREFETCHED.
		assertNotEquals(Player.STARTED, music.getState());

		Emulator.choose(2);
		assertEquals("SOUND OFF", Emulator.get(items[2], "text"));
		assertEquals(Player.STARTED, music.getState());
		// The highlight stays on item 2, so FIRE toggles again.
		Emulator.press(Emulator.FIRE);
		assertEquals("SOUND ON", Emulator.get(items[2], "text"));
		assertEquals(Player.PREFETCHED, music.getState());
	}
}
