/*
 * Follows one win's score from the menu to a separate score server process. The path goes through
 * the country picker and the score form, including a refused submission, a slow connection that is
 * dropped, and a real send. It then checks the saved record and the global list. Finally a second
 * score must find the form rebuilt with its fields and OK command. The server is destroyed at the
 * end whether or not the test passes.
 */
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 13: a win's score goes through the country picker and the form to the score server. */
public class SubmitScoreTest {
	/**
	 * Runs the form's OK handler through Emulator.serially. Checked exceptions from the reflective
	 * call are rethrown unchecked, because the lambda cannot throw them.
	 */
	static void ok(Object form) throws Exception {
		Emulator.serially(() -> {
			try {
				Emulator.call(form, "commandAction", Emulator.get(form, "okCommand"), form);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The text of the form's last item, or "" while the sending thread changes the form. */
	static String last(Object form) {
		Form f = (Form) form;
		try {
			return ((StringItem) f.get(f.size() - 1)).getText();
		} catch (RuntimeException e) {
			return "";
		}
	}

	@Test
	public void submitsTheScoreAndRefusesAnEmptyField() throws Exception {
		Process server = Emulator.scoreServer();
		try {
			Emulator.start();
			Object menu = Emulator.toMenu(false);
			Emulator.field(Emulator.type("Sudoku_N240_320"), "wins").set(null, 3);
			// The state is set directly so that FIRE follows the post-game path without playing a
			// puzzle; POUND from state 21 leads back to menu state 0.
			Emulator.set(menu, "state", 107);
			Emulator.press(Emulator.FIRE);
			assertEquals(21, Emulator.num(menu, "state"));
			Emulator.press(Emulator.POUND);
			assertEquals(0, Emulator.num(menu, "state"));

			Emulator.set(menu, "state", 107);
			Emulator.press(Emulator.FIRE, Emulator.SOFT_LEFT);
			assertEquals(22, Emulator.num(menu, "state"));
			// This key sequence in the picker is expected to select Bangladesh.
			Emulator.press(Emulator.RIGHT, Emulator.DOWN, Emulator.FIRE);
			assertEquals("Bangladesh", Emulator.get("Sudoku_N240_320", "playerCountry"));
			Object form = Emulator.get(menu, "dialog");
			Display display = Display.getDisplay(Emulator.midlet);
			Emulator.waitFor("the form", () -> display.getCurrent() == form);

			TextField name = (TextField) Emulator.get(form, "nameField");
			TextField email = (TextField) Emulator.get(form, "emailField");
			// Only the email is filled in, so OK shows an Alert and then returns to the same form.
			email.setString("ann@example.org");
			ok(form);
			Emulator.waitFor("the alert", () -> display.getCurrent() instanceof Alert);
			Emulator.waitFor("the form again", () -> display.getCurrent() == form);

			name.setString("Zo\u00eb Lee");
			// while the server is slow OK returns and the form says to wait; a dropped
			// connection fails
			String port = System.getProperty("http.proxyPort");
			// Port 0 picks a free loopback port with a backlog of one. Pointing http.proxyPort
			// there lets the request connect but get no reply until accept().close() drops it,
			// which should produce "Connection Failed".
			try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
				ok(form);
				Emulator.waitFor("the wait text", () -> last(form).startsWith("Please wait"));
				slow.accept().close();
			}
			Emulator.waitFor("the failure", () -> last(form).equals("Connection Failed\n"));
			assertSame(form, display.getCurrent());
			// The proxy port is restored so that the next OK reaches the score server.
			System.setProperty("http.proxyPort", port);

			ok(form);
			Object canvas = Emulator.get("Sudoku_N240_320", "gameCanvas");
			Emulator.waitFor("the canvas", () -> display.getCurrent() == canvas);
			// The saved record joins wins 3, name, email and country with %, &, $ and a closing +.
			assertEquals("3%Zo\u00eb Lee&ann@example.org$Bangladesh+", Emulator.get("ScoreSubmitForm", "savedData"));

			Emulator.choose(4);
			Emulator.press(Emulator.STAR);
			// STAR on item 4 fetches the list, which is always ten rows.
			Emulator.waitFor("the list", () -> ((String[]) Emulator.get(menu, "scoreLines")).length == 10);
			// The new entry ranks first, with its space shown as an underscore.
			assertEquals("1. Zo\u00eb_Lee  3", ((String[]) Emulator.get(menu, "scoreLines"))[0]);

			// the next score finds the form whole, with its fields and OK
			Emulator.set(menu, "state", 107);
			// The form must again hold exactly two items, with the original name field first,
			// after the wait and failure texts changed it.
			Emulator.press(Emulator.FIRE, Emulator.SOFT_LEFT, Emulator.FIRE);
			Emulator.waitFor("the form for the next score", () -> display.getCurrent() == form);
			assertEquals(2, ((Form) form).size());
			assertSame(name, ((Form) form).get(0));
			assertTrue(((Vector<?>) Emulator.call(form, "getCommands")).contains(Emulator.get(form, "okCommand")));
		} finally {
			server.destroy();
		}
	}
}
