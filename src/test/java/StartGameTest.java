import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Job 3: the level select slides between four levels and starts a puzzle at the chosen one. */
public class StartGameTest {
	@Test
	public void startsANewPuzzleAtTheChosenLevel() throws Exception {
		Emulator.start();
		Object menu = Emulator.toMenu(false);
		Emulator.choose(0);
		assertEquals(108, Emulator.num(menu, "state"));

		Emulator.press(Emulator.LEFT);
		// LEFT from the first level wraps to the fourth, index 3, and starts a slide.
		assertEquals(3, Emulator.num(menu, "selectedLevel"));
		assertTrue(Emulator.num(menu, "slideOffset") != 0);
		// Each press waits for slideOffset to return to 0 before the next key.
		Emulator.waitFor("the slide", () -> Emulator.num(menu, "slideOffset") == 0);
		Emulator.press(Emulator.RIGHT);
		Emulator.waitFor("the slide", () -> Emulator.num(menu, "slideOffset") == 0);
		Emulator.press(Emulator.RIGHT);
		assertEquals(1, Emulator.num(menu, "selectedLevel"));
		Emulator.waitFor("the slide", () -> Emulator.num(menu, "slideOffset") == 0);

		Emulator.press(Emulator.FIRE);
		Object game = Emulator.waitForGame();
		// selectedLevel counts from 0, level from 1, so index 1 starts level 2.
		assertEquals(2, Emulator.num(game, "level"));
		// level 2 hides 49 cells, and more where a box would keep fewer than three hidden
		assertTrue(Emulator.hiddenCount() >= 49);
	}

	/** A screen whose start waits until it is let go. */
	static final class Task extends Effect {
		/**
		 * started tells the test onStart has begun; go holds onStart until the test counts it
		 * down.
		 */
		final CountDownLatch started = new CountDownLatch(1), go;

		Task(CountDownLatch go) {
			this.go = go;
		}

		public void onStart() {
			started.countDown();
			try {
				go.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		public void onStop() {
		}

		public void paint(Graphics g) {
		}

		public void update(int key) {
		}
	}

	@Test
	public void aTaskHandedInWhileAnotherStartsIsStartedToo() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		Task first = new Task(go), second = new Task(new CountDownLatch(0));
		LoadingScreen loading = new LoadingScreen();
		loading.runTask(first);
		// Wait until the first task is inside onStart, so the second arrives while the loading
		// screen is still busy.
		first.started.await();
		loading.runTask(second);
		go.countDown();
		// busy must clear only after both tasks have been started.
		Emulator.waitFor("the tasks", () -> !loading.busy);
		assertTrue(first.active);
		assertTrue(second.active);
	}
}
