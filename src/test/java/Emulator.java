import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;

/**
 * Starts the MIDlet in MicroEmulator's headless front end with the large device and reaches the
 * game's classes through the emulator's MIDlet class loader.
 */
final class Emulator {
	/**
	 * Key codes as the device reports them: negative codes for the soft keys, arrows and FIRE, and
	 * character codes for * and #.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = 42, POUND = 35;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static MIDlet midlet;

	static void start(String... rms) throws Exception {
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		// With "memory" the record store starts empty unless a store is passed in.
		String[] args = { "--device", "org/microemu/device/large/device.xml", "--rms", rms.length > 0 ? rms[0] : "memory", "Sudoku_N240_320" };
		Headless.main(args);
		long end = System.currentTimeMillis() + 20000;
		// Waits for a new MIDlet, not one left by an earlier test in the same JVM, and for
		// startApp to have built the canvas.
		while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || midlet == before || get("Sudoku_N240_320", "gameCanvas") == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet did not start");
			Thread.sleep(50);
		}
		// Wakes the timers on every try, since the intro only advances on the repaint timer. A
		// countdown below 19 shows it has ticked.
		waitFor("the loading bar", () -> {
			wakeTimers();
			return !screen().getClass().getName().equals("IntroScreen") || num(screen(), "state") > 0 || num(screen(), "countdown") < 19;
		});
	}

	/**
	 * MicroEmulator 2.0.4's MIDletTimer loses the wake-up of a task scheduled while its new thread is
	 * between looking at its tasks and waiting, and then waits for ever: the game's repaint timer,
	 * made and scheduled at once, hits that now and then. This wakes the timers to look again.
	 */
	static void wakeTimers() throws Exception {
		// Reaches MIDletTimer's private static map; its values map each timer to its task list.
		Field tasks = field(MIDletTimer.class, "tasks");
		for (Object timers : ((Map<?, ?>) field(MIDletTimer.class, "midlets").get(null)).values())
			for (Object timer : ((Map<?, ?>) timers).keySet()) {
				Object list = tasks.get(timer);
				// notifyAll needs the monitor of the list that the timer thread waits on.
				synchronized (list) {
					list.notifyAll();
				}
			}
	}

	static Class<?> type(String name) throws Exception {
		// The game's classes and their statics belong to the MIDlet's class loader, not the test's
		// own.
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	static Field field(Class<?> c, String name) throws Exception {
		// Walks up the superclasses so that inherited fields, such as Effect's state and active,
		// are found.
		for (; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	static Object get(String className, String name) throws Exception {
		return field(type(className), name).get(null);
	}

	static Object get(Object target, String name) throws Exception {
		return field(target.getClass(), name).get(target);
	}

	static int num(Object target, String name) throws Exception {
		return ((Integer) get(target, name)).intValue();
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
		throw new NoSuchMethodException(name);
	}

	static Object main() throws Exception {
		return get("Sudoku_N240_320", "mainScreen");
	}

	static Object game() throws Exception {
		return get("Sudoku_N240_320", "gameScreen");
	}

	static Object screen() throws Exception {
		return get("SudokuCanvas", "listener");
	}

	/** Runs on the emulator's event thread, between two paints, and waits for it. */
	static void serially(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		// Waiting on the latch makes the call synchronous; 20 s bounds a stuck event thread.
		if (!done.await(20, TimeUnit.SECONDS))
			throw new AssertionError("the event thread did not answer");
	}

	/** Presses keys through the canvas's keyPressed, as the device does. */
	static void press(int... keys) throws Exception {
		Object canvas = get("Sudoku_N240_320", "gameCanvas");
		for (int key : keys) {
			serially(() -> {
				try {
					call(canvas, "keyPressed", key);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// After Exit no paints come, so the frame wait is skipped.
			if (MIDletBridge.getCurrentMIDlet() == midlet)
				frames(1);
		}
	}

	/** Waits for n more paints of the canvas. */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Thread.sleep(85);
			// callSerially runs after pending repaints are served, so this returns only once the
			// paint queued during the sleep has run.
			serially(() -> { });
		}
	}

	/** Starts the score server's stand-in on a free loopback port and points HTTP at it as a proxy. */
	static Process scoreServer() throws Exception {
		int port;
		// Port 0 asks the OS for a free port. The socket is closed at once so the server can bind
		// the port.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/scoreserver/ScoreServer.java", String.valueOf(port)).inheritIO().start();
		// With HTTP sent through this port as a proxy, the game's requests reach the local server
		// whatever host they name.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Polls until the server accepts connections.
		waitFor("the score server", () -> {
			try (java.net.Socket s = new java.net.Socket("localhost", port)) {
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		return server;
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** Leaves the intro, answering the sound question, and waits for the main menu. */
	static Object toMenu(boolean sound) throws Exception {
		waitFor("the sound question", () -> screen().getClass().getName().equals("IntroScreen") && num(screen(), "state") == 1);
		// SOFT_LEFT answers yes to sound and SOFT_RIGHT answers no; FIRE then leaves the intro.
		press(sound ? SOFT_LEFT : SOFT_RIGHT, FIRE);
		waitFor("the main menu", () -> screen() == main() && !(Boolean) get("SudokuCanvas", "menuOpen"));
		return main();
	}

	/** Moves the main menu's highlight down to the item in that row and chooses it. */
	static void choose(int row) throws Exception {
		// selections[state] is the highlighted row of the current menu.
		while (((int[]) get(main(), "selections"))[num(main(), "state")] != row)
			press(DOWN);
		press(FIRE);
	}

	/** From the main menu, chooses Start Game and level 1, 2 or 3, and waits for the new puzzle. */
	static Object startLevel(int level) throws Exception {
		choose(0);
		// selectedLevel is 0-based. Each RIGHT waits for its slide to finish before the next.
		while (num(main(), "selectedLevel") != level - 1) {
			press(RIGHT);
			waitFor("the slide", () -> num(main(), "slideOffset") == 0);
		}
		press(FIRE);
		return waitForGame();
	}

	static Object waitForGame() throws Exception {
		waitFor("the board", () -> screen() == game() && (Boolean) get(game(), "active") && !(Boolean) get("SudokuCanvas", "paused"));
		// One paint more, so the board has been drawn at least once.
		frames(1);
		return game();
	}

	static Object sudoku() throws Exception {
		return get(game(), "sudoku");
	}

	static int[] cells() throws Exception {
		return (int[]) get(sudoku(), "cells");
	}

	static int[] answers() throws Exception {
		return (int[]) get(sudoku(), "answers");
	}

	static boolean hidden(int cell) throws Exception {
		// A hidden cell has 0xF in its low four bits.
		return (cells()[cell] & 0xF) == 0xF;
	}

	static int hiddenCount() throws Exception {
		int hidden = 0;
		for (int i = 0; i < 81; i++)
			if (hidden(i))
				hidden++;
		return hidden;
	}

	/** The digit key that enters a hidden cell's solution. */
	static int solutionKey(int cell) throws Exception {
		// The bits above hold the solution as 0..8; for example, 4 gives the key '5'.
		return '1' + (cells()[cell] >> 4);
	}

	/** Moves the board's cursor with the arrow keys. */
	static void moveTo(int cell) throws Exception {
		// Columns first, then rows, one step per press, so no wrap-around is relied on.
		while (num(game(), "selectedCell") % 9 < cell % 9)
			press(RIGHT);
		while (num(game(), "selectedCell") % 9 > cell % 9)
			press(LEFT);
		while (num(game(), "selectedCell") / 9 < cell / 9)
			press(DOWN);
		while (num(game(), "selectedCell") / 9 > cell / 9)
			press(UP);
	}

	static int firstHidden() throws Exception {
		for (int i = 0;; i++)
			if (hidden(i))
				return i;
	}

	static void waitFor(String what, Check check) throws Exception {
		// Polls every 40 ms and gives up after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(40);
		}
	}
}
