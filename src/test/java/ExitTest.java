import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: Exit in the in-game menu ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emulator.start();
		Emulator.toMenu(false);
		Emulator.startLevel(1);
		// STAR opens the in-game menu, and UP from its first item wraps to the last, Exit.
		Emulator.press(Emulator.STAR, Emulator.UP, Emulator.FIRE);
		Emulator.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
	}
}
