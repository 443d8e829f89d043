/*
 * Runs the scorecard against three backends. The first is a helper score server loaded with seven
 * scores. The second is a one-connection loopback socket that answers by hand. The third is no
 * server, once that socket has closed. It checks the menu states, the fetched lines, the scroll
 * limits and the status text that each case leaves.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

/** Job 12: the scorecard fetches the list from the score server, scrolls, and says so when it is gone. */
public class GlobalScorecardTest {
	@Test
	public void showsAndScrollsTheListThenTheErrorText() throws Exception {
		Process server = Emulator.scoreServer();
		try {
			// Seven submissions sent through the proxy give scores 1 to 7, so p7 ranks first and
			// the ten-row list pads rows 8 to 10 with dashes.
			for (int i = 1; i <= 7; i++)
				try (InputStream in = new URL("http://www.game-scores.example/backend/scoresubmission.asp?game=Sudoku&name=p"
						+ i + "&score=" + i + "&series=N240_320&email=e&country=Chile").openStream()) {
					in.read();
				}
			Emulator.start();
			Object menu = Emulator.toMenu(false);
			Emulator.choose(4);
			assertEquals(105, Emulator.num(menu, "state"));
			// From the scorecard's first state (105), # goes back without fetching, and SOFT_LEFT
			// later starts the fetch (state 20).
			Emulator.press(Emulator.POUND);
			assertEquals(0, Emulator.num(menu, "state"));

			Emulator.choose(4);
			Emulator.press(Emulator.SOFT_LEFT);
			assertEquals(20, Emulator.num(menu, "state"));
			Emulator.waitFor("the list", () -> ((String[]) Emulator.get(menu, "scoreLines")).length == 10);
			String[] rows = (String[]) Emulator.get(menu, "scoreLines");
			assertEquals("1. p7  7", rows[0]);
			assertEquals("8. ---", rows[7]);
			for (int i = 0; i < 7; i++)
				Emulator.press(Emulator.DOWN);
			// Seven DOWN presses leave the offset at 5, so scrolling stops well short of the tenth
			// row; FIRE both leaves and resets it.
			assertEquals(5, Emulator.num(menu, "scoreScroll"));
			Emulator.press(Emulator.UP);
			assertEquals(4, Emulator.num(menu, "scoreScroll"));
			Emulator.press(Emulator.FIRE);
			assertEquals(0, Emulator.num(menu, "state"));
			assertEquals(0, Emulator.num(menu, "scoreScroll"));
		} finally {
			server.destroy();
			server.waitFor();
		}

		// while the server is slow the keys go on and the wait text shows; then a short list, with
		// a name in a script the font lacks, paints and scrolls
		Object menu = Emulator.main();
		// The backlog is one and the request is read to its blank line before any reply, so the
		// state and the wait text are checked while the fetch is still pending.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			Emulator.choose(4);
			Emulator.press(Emulator.STAR);
			assertEquals(20, Emulator.num(menu, "state"));
			assertEquals("Please wait while ", ((String[]) Emulator.get(menu, "statusLines"))[0]);
			try (Socket s = slow.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (request.readLine().length() != 0) {
				}
				// The reply separates entries with two tildes and carries an escaped character,
				// which the list must hold as a single char.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n1. \\u0416  5~~2. b  3".getBytes());
			}
		}
		Emulator.waitFor("the short list", () -> ((String[]) Emulator.get(menu, "scoreLines")).length == 2);
		assertEquals("1. \u0416  5", ((String[]) Emulator.get(menu, "scoreLines"))[0]);
		// Painting a snapshot before and after scrolling shows that a glyph missing from the font
		// does not throw.
		Emulator.call(menu, "createSnapshot");
		Emulator.press(Emulator.DOWN);
		Emulator.call(menu, "createSnapshot");
		Emulator.press(Emulator.FIRE);

		// no server
		Emulator.choose(4);
		Emulator.press(Emulator.STAR);
		// The proxy port now has no listener, so the fetch fails and the second status line
		// carries the error text.
		Emulator.waitFor("the error text", () -> "data from the server.".equals(((String[]) Emulator.get(menu, "statusLines"))[1]));
		assertEquals(0, ((String[]) Emulator.get(menu, "scoreLines")).length);
		// the error screen paints without throwing
		Emulator.call(Emulator.main(), "createSnapshot");
	}
}
