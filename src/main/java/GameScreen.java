/*
 * Runs one Sudoku game on a 240 by 320 screen: update turns key presses into cursor moves, digit
 * entries and state changes, and paint draws the board, overlays and status text for whichever
 * mode state holds. Both read and write the shared SudokuGenerator, selectedCell, animFrame and
 * the clock fields. onStart must run before painting, since it loads the images and font that
 * onStop drops, and it regenerates the puzzle only after requestReset. A check or placed digit
 * that returns true opens the yes/no prompt. Yes starts an 81-frame cell sweep that ends in a
 * blinking win or lose image, and any key then returns to the main screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Board screen. state picks the mode: 0 play, 4 yes/no confirm, 1 countdown bar, 2 win/lose
 * result, 3 flashing conflicting cells.
 */
public final class GameScreen extends Effect {
	private SudokuGenerator sudoku;
	public int level = 1;
	/**
	 * Only paint in states 0 and 3 adds to it, so time spent in the prompt, the sweep or the
	 * result is not counted; startTime marks the last moment already added.
	 */
	public long elapsedTime; // game time = (current time - start) + elapsedTime
	public static long startTime;
	private static final int[][] colorTable = { { 0, 16777215, 0 },
			{ 0, 16711680, 0 } };
	/**
	 * Screen centre of each of the 81 cells in row-major order, index = row * 9 + column, so index
	 * 10 is row 1, column 1 at (50, 68). The gaps after columns 2 and 5 are a few pixels wider
	 * than the others.
	 */
	private static final int[][] cellPositions = { { 27, 45 }, { 50, 45 },
			{ 73, 45 }, { 99, 45 }, { 121, 45 }, { 144, 45 }, { 169, 45 },
			{ 192, 45 }, { 215, 45 }, { 27, 68 }, { 50, 68 }, { 73, 68 },
			{ 99, 68 }, { 121, 68 }, { 144, 68 }, { 169, 68 }, { 192, 68 },
			{ 215, 68 }, { 27, 90 }, { 50, 90 }, { 73, 90 }, { 99, 90 },
			{ 121, 90 }, { 144, 90 }, { 169, 90 }, { 192, 90 }, { 215, 90 },
			{ 27, 115 }, { 50, 115 }, { 73, 115 }, { 99, 115 }, { 121, 115 },
			{ 144, 115 }, { 169, 115 }, { 192, 115 }, { 215, 115 },
			{ 27, 138 }, { 50, 138 }, { 73, 138 }, { 99, 138 }, { 121, 138 },
			{ 144, 138 }, { 169, 138 }, { 192, 138 }, { 215, 138 },
			{ 27, 161 }, { 50, 161 }, { 73, 161 }, { 99, 161 }, { 121, 161 },
			{ 144, 161 }, { 169, 161 }, { 192, 161 }, { 215, 161 },
			{ 27, 186 }, { 50, 186 }, { 73, 186 }, { 99, 186 }, { 121, 186 },
			{ 144, 186 }, { 169, 186 }, { 192, 186 }, { 215, 186 },
			{ 27, 209 }, { 50, 209 }, { 73, 209 }, { 99, 209 }, { 121, 209 },
			{ 144, 209 }, { 169, 209 }, { 192, 209 }, { 215, 209 },
			{ 27, 231 }, { 50, 231 }, { 73, 231 }, { 99, 231 }, { 121, 231 },
			{ 144, 231 }, { 169, 231 }, { 192, 231 }, { 215, 231 } };
	private Image backgroundImage;
	private TileSprite fontDigit;
	private TileSprite fontFixed;
	private TileSprite fontHint;
	private Image cursorImage;
	private Image barBgImage;
	private Image barImage;
	private Image barTextImage;
	private Image loseImage;
	private Image winImage;
	private Image yesImage;
	private Image noImage;
	private BitmapFont textFont;
	public int animFrame;
	private int selectedCell;
	private boolean resetPending;
	/**
	 * Recomputed by every drawBoard call; update in state 2 reads the value left by the last
	 * paint.
	 */
	private boolean solved;
	/**
	 * Which prompt button is highlighted; showConfirm clears it, so No is preselected.
	 */
	private boolean confirmYes;
	private int gameId;

	public GameScreen() {
		sudoku = new SudokuGenerator();
	}

	private void reset() {
		state = 0;
		elapsedTime = 0;
		// Masking with 0x7FFFFF keeps the id non-negative and below 8388608, whatever sign nextInt
		// returns.
		gameId = Helpers.random.nextInt() & 0x7FFFFF;
		sudoku.generatePuzzle();
		// level is 1-based here, so level 1 passes 0.
		sudoku.fillClues(level - 1);
	}

	public final void onStart() {
		// The puzzle is only regenerated after requestReset; otherwise returning to this screen
		// resumes the current game, including elapsedTime.
		if (resetPending) {
			reset();
			resetPending = false;
		}

		// Restarting the clock here keeps time spent on other screens out of elapsedTime.
		startTime = System.currentTimeMillis();
		loadLevelImages();

		try {
			textFont = BitmapFont.load("/text/text_big.fnt", colorTable);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Helpers.loadImage("/graphics/select.png");
		barBgImage = Helpers.loadImage("/graphics/barbg.png");
		barImage = Helpers.loadImage("/graphics/bar.png");
		barTextImage = Helpers.loadImage("/graphics/bartxt.png");
		loseImage = Helpers.loadImage("/graphics/go-lose.png");
		winImage = Helpers.loadImage("/graphics/go-win.png");
		yesImage = Helpers.loadImage("/graphics/yes.png");
		noImage = Helpers.loadImage("/graphics/no.png");
	}

	/**
	 * Asset paths include the level number, e.g. level 2 loads /graphics/l2/bg.png, so a changed
	 * level takes effect at the next onStart.
	 */
	private void loadLevelImages() {
		backgroundImage = Helpers.loadImage(new StringBuffer().append(
				"/graphics/l").append(level).append("/bg.png").toString());
		fontDigit = new TileSprite(new StringBuffer().append("/graphics/l")
				.append(level).append("/font1.png").toString(), 12, 16);
		fontFixed = new TileSprite(new StringBuffer().append("/graphics/l")
				.append(level).append("/font2.png").toString(), 12, 16);
		fontHint = new TileSprite(new StringBuffer().append("/graphics/l")
				.append(level).append("/font3.png").toString(), 12, 16);
		cursorImage = Helpers.loadImage(new StringBuffer().append(
				"/graphics/l").append(level).append("/cursor.png").toString());
	}

	private void drawBoard(Graphics g) {
		// Starts true and is cleared when any cell drawn from answers fails isConflictFree.
		solved = true;
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < sudoku.cells.length; i++) {
			// The mask clears bits 8 to 16 of the cell value before it is used as a tile index. If
			// that draw throws IndexOutOfBoundsException, the cell's answers entry is drawn
			// instead, with fontFixed when isConflictFree holds and with fontHint otherwise. A
			// throw from that draw too leaves the cell blank.
			try {
				fontDigit.drawCell(g, sudoku.cells[i] & ~(511 << 8), 0,
						cellPositions[i][0], cellPositions[i][1],
						Graphics.VCENTER | Graphics.HCENTER);
			} catch (IndexOutOfBoundsException e1) {
				try {
					if (sudoku.isConflictFree(i))
						fontFixed.drawCell(g, sudoku.answers[i], 0,
								cellPositions[i][0], cellPositions[i][1],
								Graphics.VCENTER | Graphics.HCENTER);
					else {
						solved = false;
						fontHint.drawCell(g, sudoku.answers[i], 0,
								cellPositions[i][0], cellPositions[i][1],
								Graphics.VCENTER | Graphics.HCENTER);
					}
				} catch (IndexOutOfBoundsException e3) {
				}
			}
		}
	}

	public final void paint(Graphics g) {
		if (state == 0) {
			// Each frame in play adds the time since the previous frame, so the clock only
			// advances while state 0 or 3 is painted.
			elapsedTime += System.currentTimeMillis() - startTime;
			startTime = System.currentTimeMillis();
			drawBoard(g);
			g.drawImage(cursorImage, cellPositions[selectedCell][0],
					cellPositions[selectedCell][1], Graphics.VCENTER
							| Graphics.HCENTER);
		} else if (state == 4) {
			drawBoard(g);
			g.drawImage(yesImage, 120, 260, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(noImage, 120, 270 + yesImage.getHeight(), Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(16711680);
			// Shift binds looser than minus, so this is (240 - width) / 2, the left edge of the
			// centred button; a 100-pixel-wide image gives 70. The two nested rectangles, the
			// second inset by one pixel, make a two-pixel frame around Yes at y 260 or around No
			// below it.
			g.drawRect(240 - yesImage.getWidth() >> 1,
					confirmYes ? 260 : 270 + yesImage.getHeight(), yesImage
							.getWidth(), yesImage.getHeight());
			g.drawRect(1 + (240 - yesImage.getWidth() >> 1),
					confirmYes ? 261 : 270 + yesImage.getHeight() + 1,
					yesImage.getWidth() - 2, yesImage.getHeight() - 2);
		} else if (state == 1) {
			// animFrame counts down from 80, so the cursor sweeps the cells from index 80 back to
			// 0, one per frame.
			selectedCell = animFrame;
			drawBoard(g);
			g.setColor(16777215);
			// The outline spans twice the cursor size and is centred on the cell.
			g.drawRect(cellPositions[selectedCell][0] - cursorImage.getWidth(),
					cellPositions[selectedCell][1] - cursorImage.getHeight(),
					cursorImage.getWidth() << 1, cursorImage.getHeight() << 1);
			g.drawImage(cursorImage, cellPositions[selectedCell][0],
					cellPositions[selectedCell][1], Graphics.VCENTER
							| Graphics.HCENTER);
			g.drawImage(barTextImage, 120, 290, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(barBgImage, 120, 275, Graphics.TOP | Graphics.HCENTER);
			// Two copies of the bar, one width apart and shifted by animFrame modulo the width,
			// are clipped to the bar's own area so the strip appears to scroll. For example, width
			// 100 and animFrame 30 draw them at -70 and +30 from the centre. The clip is then
			// reset to the full screen.
			g.setClip(240 - barImage.getWidth() >> 1, 276,
					barImage.getWidth(), barImage.getHeight());
			g.drawImage(barImage,
					120 - barImage.getWidth() + (animFrame % barImage.getWidth()),
					276, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(barImage, 120 + (animFrame % barImage.getWidth()), 276,
					Graphics.TOP | Graphics.HCENTER);
			g.setClip(0, 0, 240, 320);
			// Reaching 0 switches to the result state, but the decrement below still runs, so
			// state 2 begins counting up from -1.
			if (animFrame == 0)
				beginEnding();
			animFrame--;
		} else if (state == 2) {
			drawBoard(g);
			// Bit 2 of animFrame changes every four frames, so the image blinks on for four frames
			// and off for four. Which image shows depends on solved from the drawBoard call just
			// above.
			if ((animFrame & 0x4) != 0)
				if (solved)
					g.drawImage(winImage, 120, 160, Graphics.VCENTER
							| Graphics.HCENTER);
				else
					g.drawImage(loseImage, 120, 160, Graphics.VCENTER
							| Graphics.HCENTER);
			animFrame++;
		} else if (state == 3) {
			// Same clock update as in play. The board is then redrawn with the cells listed in
			// sudoku.conflicts shown only on odd animFrame values, in fontHint, so they flash.
			// Other cells follow drawBoard's fallback rules but leave solved untouched.
			elapsedTime += System.currentTimeMillis() - startTime;
			startTime = System.currentTimeMillis();
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < sudoku.cells.length; i++) {
				if (!sudoku.conflicts.contains(new Integer(i)))
					try {
						fontDigit.drawCell(g, sudoku.cells[i] & ~(511 << 8), 0,
								cellPositions[i][0], cellPositions[i][1],
								Graphics.VCENTER | Graphics.HCENTER);
					} catch (IndexOutOfBoundsException e) {
						try {
							if (sudoku.isConflictFree(i))
								fontFixed.drawCell(g, sudoku.answers[i], 0,
										cellPositions[i][0], cellPositions[i][1],
										Graphics.VCENTER | Graphics.HCENTER);
							else
								fontHint.drawCell(g, sudoku.answers[i], 0,
										cellPositions[i][0], cellPositions[i][1],
										Graphics.VCENTER | Graphics.HCENTER);
						} catch (IndexOutOfBoundsException exc) {
						}
					}
				else if ((animFrame & 0x1) != 0)
					try {
						fontHint.drawCell(g, sudoku.cells[i] & ~(511 << 8), 0,
								cellPositions[i][0], cellPositions[i][1],
								Graphics.VCENTER | Graphics.HCENTER);
					} catch (IndexOutOfBoundsException exc) {
						fontHint.drawCell(g, sudoku.answers[i], 0,
								cellPositions[i][0], cellPositions[i][1],
								Graphics.VCENTER | Graphics.HCENTER);
					}

			}

			animFrame--;
			// When the countdown reaches 0, play resumes and the conflict list is emptied.
			if (animFrame == 0) {
				state = 0;
				sudoku.conflicts.removeAllElements();
			}
		}

		g.setColor(0);
		g.fillRect(0, 0, 240, 15);
		// E.g. 125000 ms gives minutes 2 and seconds 5, shown as 02:05; minutes are not capped at
		// 59.
		int minutes = (int) (elapsedTime / 60000L);
		int seconds = (int) (elapsedTime / 1000L % 60L);
		textFont.setFrame(0);
		textFont.drawTextSpaced(g, new StringBuffer().append("GAME ID: ")
				.append(gameId).toString(), 10, 1, 20, -1);
		textFont.setFrame(1);
		textFont.drawTextSpaced(g, "GAME ID: ", 10, 1, 20, -1);
		textFont.drawTextSpaced(
				g,
				new StringBuffer()
						.append("TIME: ")
						.append((minutes < 10 ? new StringBuffer().append("0")
								.append(minutes).toString() : new StringBuffer()
								.append(minutes).toString()))
						.append(":")
						.append((seconds < 10 ? new StringBuffer().append("0")
								.append(seconds).toString() : new StringBuffer()
								.append(seconds).toString())).toString(), 230,
				1, 24, -1);

		textFont.setFrame(0);
		textFont.drawTextSpaced(
				g,
				new StringBuffer()
						.append(minutes < 10 ? new StringBuffer().append("0").append(minutes).toString()
								: new StringBuffer().append(minutes).toString())
						.append(":")
						.append((seconds < 10 ? new StringBuffer().append("0")
								.append(seconds).toString() : new StringBuffer()
								.append(seconds).toString())).toString(), 230, 1,
				24, -1);
		textFont.setFrame(1);
		textFont.drawTextSpaced(g, "Menu", 10, 320, 36, -1);
		textFont.drawTextSpaced(g, "Hint", 230, 320, Graphics.BOTTOM
				| Graphics.RIGHT, -1);
		textFont.setFrame(0);
		textFont.drawTextSpaced(g, "\"0\" to erase", 120, 320, 33, -1);
	}

	public final void update(int keyStatus) {
		if (state == 0)
			switch (keyStatus) {
			// Opens OptionMenu with the main screen in its game-menu state. The game itself is
			// kept, since reset only runs after requestReset.
			case -6:
			case Canvas.KEY_STAR:
				Sudoku_N240_320.mainScreen.state = MainScreen.STATE_GAME_MENU;
				SudokuCanvas.switchScreen(new OptionMenu(), false, false, false);
				break;
			case -7:
			case Canvas.KEY_POUND:
				// A true result from checkCell for the selected cell opens the prompt with No
				// preselected.
				if (sudoku.checkCell(selectedCell))
					showConfirm();
				break;
			case Canvas.UP:
				// Moves stop at the board edges rather than wrapping; UP and DOWN step a whole row
				// of 9 cells.
				if (SudokuGenerator.rowOf(selectedCell) > 0)
					selectedCell -= 9;
				break;
			case Canvas.DOWN:
				if (SudokuGenerator.rowOf(selectedCell) < 8)
					selectedCell += 9;
				break;
			case Canvas.LEFT:
				if (SudokuGenerator.colOf(selectedCell) != 0)
					selectedCell--;
				break;
			case Canvas.RIGHT:
				if (SudokuGenerator.colOf(selectedCell) != 8)
					selectedCell++;
				break;
			case Canvas.KEY_NUM0:
				// Only cells whose masked value exceeds 9 can be erased; erasing stores -1 in
				// answers.
				if ((sudoku.cells[selectedCell] & ~(511 << 8)) > 9)
					sudoku.answers[selectedCell] = -1;
				break;
			case Canvas.FIRE:
				break;
			case Canvas.KEY_NUM1:
				// Keys 1 to 9 pass a 0-based digit, so key 1 passes 0 and key 9 passes 8. A true
				// return from placeDigit opens the prompt.
				if (sudoku.placeDigit(selectedCell, 0))
					showConfirm();
				break;
			case Canvas.KEY_NUM2:
				if (sudoku.placeDigit(selectedCell, 1))
					showConfirm();
				break;
			case Canvas.KEY_NUM3:
				if (sudoku.placeDigit(selectedCell, 2))
					showConfirm();
				break;
			case Canvas.KEY_NUM4:
				if (sudoku.placeDigit(selectedCell, 3))
					showConfirm();
				break;
			case Canvas.KEY_NUM5:
				if (sudoku.placeDigit(selectedCell, 4))
					showConfirm();
				break;
			case Canvas.KEY_NUM6:
				if (sudoku.placeDigit(selectedCell, 5))
					showConfirm();
				break;
			case Canvas.KEY_NUM7:
				if (sudoku.placeDigit(selectedCell, 6))
					showConfirm();
				break;
			case Canvas.KEY_NUM8:
				if (sudoku.placeDigit(selectedCell, 7))
					showConfirm();
				break;
			case Canvas.KEY_NUM9:
				if (sudoku.placeDigit(selectedCell, 8))
					showConfirm();
				break;
			}
		else if (state == 2) {
			// Any key on the result screen leaves for the main menu's wins screen; a win first
			// adds one to the wins and saves them.
			if (solved) {
				Sudoku_N240_320.wins++;
				Sudoku_N240_320.mainScreen.dialog.setScoreInfo(false,
						Sudoku_N240_320.wins);
				Sudoku_N240_320.mainScreen.dialog.saveData();
			}
			Sudoku_N240_320.mainScreen.state = MainScreen.STATE_WINS;
			SudokuCanvas.switchScreen(Sudoku_N240_320.mainScreen, false, false, true);
		} else if (state == 4)
			switch (keyStatus) {
			// Fire or '5' accepts; No drops back to play without changes, the clock going on from
			// now, so the time in the prompt is not counted.
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				if (confirmYes)
					beginSelection();
				else {
					state = 0;
					startTime = System.currentTimeMillis();
				}
				break;
			case Canvas.UP:
			case Canvas.DOWN:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM8:
				// With only two buttons, each of these keys just toggles the highlight.
				confirmYes = !confirmYes;
				break;
			}
	}

	public final void onStop() {
		// All assets are dropped here and reloaded by onStart, so paint must not run between
		// onStop and the next onStart.
		backgroundImage = null;
		fontDigit = null;
		fontFixed = null;
		fontHint = null;
		cursorImage = null;
		barBgImage = null;
		barImage = null;
		barTextImage = null;
		loseImage = null;
		winImage = null;
		yesImage = null;
		noImage = null;
		textFont = null;
	}

	// Public Interface
	public final void requestReset() {
		// Only sets a flag; the new puzzle is built on the next onStart.
		this.resetPending = true;
	}

	private void beginSelection() {
		state = 1;
		// 80 is the last cell index, so the sweep in state 1 visits all 81 cells before the result
		// appears.
		animFrame = 80;
	}

	private void beginEnding() {
		state = 2;
	}

	private void showConfirm() {
		state = 4;
		confirmYes = false;
	}
}
