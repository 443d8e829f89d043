import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 16: the stored record is loaded at start: the form is pre-filled, Total Wins shows the count. */
public class SavedRecordTest {
	@Test
	public void theRecordIsLoadedAtStart() throws Exception {
		Emulator.start("file");
		Object menu = Emulator.toMenu(false);
		Object form = Emulator.get(menu, "dialog");
		Class<?> app = Emulator.type("Sudoku_N240_320");
		// The static fields are set through reflection and saved with 4 wins, so no score needs to
		// be submitted.
		Emulator.field(app, "playerName").set(null, "Ann Lee");
		Emulator.field(app, "playerEmail").set(null, "ann@example.org");
		Emulator.field(app, "playerCountry").set(null, "Chile");
		Emulator.call(form, "setScoreInfo", false, 4);
		Emulator.call(form, "saveData");

		// Exit from the main menu, then start the MIDlet again
		Emulator.choose(6);
		// Start again only once the old MIDlet has left the bridge; the second start, with the
		// same argument, must read back what saveData wrote.
		Emulator.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet);
		Emulator.start("file");
		assertEquals(4, ((Integer) Emulator.get("Sudoku_N240_320", "wins")).intValue());
		assertEquals("Chile", Emulator.get("Sudoku_N240_320", "playerCountry"));
		menu = Emulator.toMenu(false);
		form = Emulator.get(menu, "dialog");
		assertEquals("Ann Lee", ((TextField) Emulator.get(form, "nameField")).getString());
		assertEquals("ann@example.org", ((TextField) Emulator.get(form, "emailField")).getString());
	}
}
