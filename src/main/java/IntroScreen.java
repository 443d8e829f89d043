/*
 * Runs a three-step intro whose step lives in the inherited state field. paint drives step 0: it
 * draws a progress bar that fills over 21 paints and then moves on to step 1. In step 1, update
 * reads the soft keys to choose sound on or off, starting the looping intro music on yes. Step 2
 * shows the intro picture until a key switches to the main screen. onStart loads the images, font
 * and music; onStop drops the images and font, while the static music player is kept beyond this
 * screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// The intro screen shows a "loading" bar that slowly fills up. After that,
// users are asked yes or no whether to play sound (yes starts the intro
// music), and then the intro image is shown.
// state: 0 loading bar, 1 sound question, 2 intro picture
public final class IntroScreen extends Effect {

    private Image loadingImage;
    private Image introImage;
    private Image soundImage;
    // font for "yes" and "no"
    private BitmapFont font;
    /**
     * Counts paints left in the loading step, from 21 down to 0.
     */
    private int countdown;
    /**
     * A single pair of white colours for the yes/no font.
     */
    private static final int[][] fontColors = {
        {0xffffff, 0xffffff},
    };
    /**
     * Static, so the intro music outlives this screen, and loadSound closes the old player when
     * onStart runs again.
     */
    public static Player music = null;


    public final void update(int keyCode) {


        switch (state) {
            default:
                return;

            case 0:
                // The loading step ignores keys; only painting advances it.
                return;

            case 1:
                // -6 and -7 are the soft keys
                if (keyCode == -6 ||
                        keyCode == Canvas.KEY_STAR) {
                    // Sound is switched on even when the music is not prefetched, in which case
                    // only the flag changes.
                    Sudoku_N240_320.soundOn = true;
                    if ((music != null) && (music.getState() == Player.PREFETCHED)) {
                        // A loop count of -1 repeats the music until it is stopped.
                        music.setLoopCount(-1);
                        try {
                            music.start();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                    }
                    state = 2;
                } else if (keyCode == -7 ||
                        keyCode == Canvas.KEY_POUND) {
                    state = 2;
                }
                break;

            case 2:
                if (keyCode == Canvas.FIRE ||
                        keyCode == Canvas.KEY_NUM5) {
                    SudokuCanvas.switchScreen(Sudoku_N240_320.mainScreen,false,true,true);
                }
                break;
        }
    }


    public final void onStart() {
        // With the decrement at the top of paint, the bar widths run from (20-20)*5 = 0 up to
        // (20-0)*5 = 100, filling the inside of the 101-wide outline.
        countdown = 21;
        soundImage = Helpers.loadImage("/graphics/sound.png");
        try {
            font = BitmapFont.load("/text/text_N60.fnt", fontColors);
            loadingImage = Image.createImage("/graphics/loading.png");
            introImage = Image.createImage("/graphics/intro.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Loading the music here means it is prefetched before the player can answer yes.
        music = Helpers.loadSound("/sound/intro.mid", music);
    }


    public final void paint(Graphics g) {

        switch (state) {

            default:
                break;

            case 0:
                // The countdown advances once per paint, so the loading time depends on how often
                // the screen repaints.
                countdown--;
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(loadingImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x000000);
                g.drawRect(69, 309, 101, 9);
                g.setColor(0xff0000);
                g.fillRect(70, 310, (20 - countdown) * 5, 8);
                if (countdown == 0) {
                    state = 1;
                }

                break;

            case 1:
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
                // Anchor 3 is HCENTER | VCENTER, which centres the picture on the 240 x 320
                // screen.
                g.drawImage(soundImage, 120, 160, 3);
                g.setColor(0);
                g.fillRect(0, 300, 240, 20);
                font.drawText(g, "Yes", 10, 310, Graphics.VCENTER | Graphics.LEFT);
                font.drawText(g, "No", 230, 310, Graphics.VCENTER | Graphics.RIGHT);
                break;

            case 2:
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }


    public final void onStop() {
        loadingImage = null;
        introImage = null;
        soundImage = null;
        font = null;
    }
}
