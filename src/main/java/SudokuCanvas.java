import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SudokuCanvas extends FullCanvas
{
	private static TransitionPlayer transition;
	private static BackgroundTask screen;
	private static boolean paused;
	private static boolean menuOpen;
	private static Effect listener;

	public SudokuCanvas(Effect startingScreen, BackgroundTask backgroundScreen) {
		transition = new TransitionPlayer();

		screen = backgroundScreen;

		// create the timer for the loop
		Timer loopTimer = new Timer();
		loopTimer.schedule(new RepaintTask(this), 80, 80);

		listener = startingScreen;
	}

	public final void keyPressed(int keyCode) {
		if (isInputEnabled()) {
			int action = getGameAction(keyCode);

			/* the number keys 2, 4, 5, 6 and 8 are
			 * passed on as key codes, not as game actions
			 */
			if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4 ||
			    keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM8 ||
			    keyCode == Canvas.KEY_NUM5) {
				listener.update(keyCode);
				// grid navigation    
			} else if (action == Canvas.LEFT || action == Canvas.UP || action == Canvas.RIGHT ||
			           action == Canvas.DOWN || action == Canvas.FIRE) {
				listener.update(action);
				// all other inputs are passed on as key codes
			} else
				listener.update(keyCode);
		}
	}

	public final void keyReleased(int keyCode) {
		// The result is not used; released keys never reach the listener.
		if (isInputEnabled())
			getGameAction(keyCode);
	}

	// draw the active scene
	public final void paint(Graphics g) {
		// clip drawing to the whole screen
		g.setClip(0, 0, 240, 320);

		// restart canvas if it has stopped
		if (!listener.active) {
			if (paused) {
				if (!screen.busy) {
					screen.runTask(listener);
					screen.start();
					notifyScreen(screen);
				}
			} else
				listener.start();
		}

		// paint menu transitions
		if (menuOpen) {
			if (transition.hasTarget())
				transition.paint(g);
			else if (paused)
				drawScene(g);
			else
				menuOpen = false;
		} else if (paused)
			drawScene(g);
		else
			g.drawImage(listener.createSnapshot(),
			            listener.getX(),
			            listener.getY(),
			            listener.getAnchor());

		System.gc();
	}

	// draw the background screen, or return
	// to the active scene once it has finished
	private void drawScene(Graphics g) {
		// When the background task is done, play resumes and the transition is pointed back at the
		// active scene.
		if (!screen.busy) {
			resumeGame();
			notifyScreen(listener);
		} else
			g.drawImage(screen.createSnapshot(),
			            screen.getX(),
			            screen.getY(),
			            screen.getAnchor());
	}

	// set the active scene to be shown
	public static void switchScreen(Effect newScreen, boolean gamePaused, boolean newMenuState, boolean endScreen) {
		// endScreen stops the outgoing scene before it is replaced.
		if (endScreen)
			listener.stop();

		listener = newScreen;
		paused = gamePaused;
		menuOpen = newMenuState;

		if (menuOpen)
			notifyScreen(listener);

		System.gc();
	}

	// notify the menu transition object that the scene has changed
	private static void notifyScreen(Effect nextScreen) {
		if (menuOpen)
			transition.start(nextScreen);
	}

	// return true if accepting user input
	private static boolean isInputEnabled() {
		// Input is ignored while paused or while a menu transition runs.
		if (paused | menuOpen)
			return false;
		else
			return true;
	}

	// stop the background screen and leave the paused state
	private static void resumeGame() {
		screen.stop();
		paused = false;
	}
}
