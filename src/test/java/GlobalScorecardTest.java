import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

/** Job 12: the scorecard fetches the list from the score server, scrolls, and says so when it is gone. */
public class GlobalScorecardTest {
	@Test
	public void showsAndScrollsTheListThenTheErrorText() throws Exception {
		Process server = Emulator.scoreServer();
		try {
			for (int i = 1; i <= 7; i++)
				try (InputStream in = new URL("http://www.game-scores.example/backend/scoresubmission.asp?game=Sudoku&name=p"
						+ i + "&score=" + i + "&series=N240_320&email=e&country=Chile").openStream()) {
					in.read();
				}
			Emulator.start();
			Object menu = Emulator.toMenu(false);
			Emulator.choose(4);
			assertEquals(105, Emulator.num(menu, "zOrder"));
			Emulator.press(Emulator.POUND);
			assertEquals(0, Emulator.num(menu, "zOrder"));

			Emulator.choose(4);
			Emulator.press(Emulator.SOFT_LEFT);
			assertEquals(20, Emulator.num(menu, "zOrder"));
			String[] rows = (String[]) Emulator.get(menu, "scoreLines");
			assertEquals(10, rows.length);
			assertEquals("1. p7  7", rows[0]);
			assertEquals("8. ---", rows[7]);
			for (int i = 0; i < 7; i++)
				Emulator.press(Emulator.DOWN);
			assertEquals(5, Emulator.num(menu, "scoreScroll"));
			Emulator.press(Emulator.UP);
			assertEquals(4, Emulator.num(menu, "scoreScroll"));
			Emulator.press(Emulator.FIRE);
			assertEquals(0, Emulator.num(menu, "zOrder"));
			assertEquals(0, Emulator.num(menu, "scoreScroll"));
		} finally {
			server.destroy();
			server.waitFor();
		}

		Emulator.choose(4);
		Emulator.press(Emulator.STAR);
		assertEquals(0, ((String[]) Emulator.get(Emulator.main(), "scoreLines")).length);
		assertEquals("data from the server.", ((String[]) Emulator.get(Emulator.main(), "statusLines"))[1]);
		// the error screen paints without throwing
		Emulator.call(Emulator.main(), "createSnapshot");
	}
}
