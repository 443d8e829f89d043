/*
 * Shows the main screen's current option list as a small framed popup and hands every key to
 * mainScreen.update, so the selection, the item list and the state all live on mainScreen. onStart
 * rebuilds that shared data and loads the font, which onStop drops again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu extends Effect {
	private BitmapFont font;

	public OptionMenu() {
		// The height grows by 15 per item of the current menu state, plus 8; three items give 53.
		super(0, 315, 100, MainScreen.stateItems[Sudoku_N240_320.mainScreen.getState()].length * 15 + 8, 36);
	}

	public final void onStart() {
		// A new array resets the highlighted row of every menu state to 0 each time the popup
		// opens.
		Sudoku_N240_320.mainScreen.selections = new int[4];

		try {
			font = BitmapFont.load("/text/text_N60.fnt", MainScreen.colors);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Sudoku_N240_320.mainScreen.items = new TimedText[MainScreen.labels.length];
		for (int i = 0; i < Sudoku_N240_320.mainScreen.items.length; i++)
			Sudoku_N240_320.mainScreen.items[i] = new TimedText(MainScreen.labels[i]);

		if (IntroScreen.music == null)
			IntroScreen.music = Helpers.loadSound("/sound/intro.mid",
					IntroScreen.music);
		Sudoku_N240_320.mainScreen.updateSoundState();
	}

	public final void paint(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		g.setColor(16711680);
		// The highlight starts 3 pixels above the matching label, whose y is 4 + 15 * i + 3.
		g.fillRect(2, 4 + 15 * Sudoku_N240_320.mainScreen.selections[Sudoku_N240_320.mainScreen.getState()],
				getWidth() - 4, 14);
		font.setFrame(1);
		for (int i = 0; i < MainScreen.stateItems[Sudoku_N240_320.mainScreen.getState()].length; i++)
			Sudoku_N240_320.mainScreen.items[MainScreen.stateItems[Sudoku_N240_320.mainScreen.getState()][i]].drawText(g, font, 4,
					4 + i * 15 + 3, Graphics.TOP | Graphics.LEFT);

	}

	public final void update(int keyStatus) {
		Sudoku_N240_320.mainScreen.update(keyStatus);
	}

	public final void onStop() {
		font = null;
	}
}
