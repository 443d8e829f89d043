/*
 * Runs the main-menu canvas of the puzzle game. The state field from Effect picks both the drawing
 * routine in paint and the key handler in update, and handlers move between sub-screens by
 * assigning state. onStart must run before paint or update, because it builds the menu items,
 * selection slots, images and font; onStop drops them and closes the shared music player in
 * IntroScreen.music. Menu choices go through stateItems into onMenuKey, which changes state,
 * toggles sound, hands the display to the game screen via SudokuCanvas.switchScreen, or ends the
 * MIDlet. Online scores load on a background thread, and score submission goes through a country
 * picker into the ScoreSubmitForm dialog.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main-menu screen. state selects which sub-screen paint and update serve. Most sub-screens hand
 * control back by setting state, not by switching screens.
 */
public final class MainScreen extends  Effect
{
    /**
     * Only the dialog, the midlet reference and the reusable hint holder are built here. Images,
     * items and the font wait for onStart, so nothing may paint or route keys before that call.
     */
    public MainScreen(Sudoku_N240_320 midlet)
    {
        dialog = new ScoreSubmitForm(midlet);
        this.midlet = midlet;
        hintText = WrappedText.create(200);
    }

    /**
     * Fills the background and title first, then draws only the sub-screen named by state. An
     * unlisted state gets just the background.
     */
    public final void paint(Graphics g)
    {
        // The backdrop goes down first so every sub-screen draws over it. drawBackground also
        // advances the scroll counter, so the backdrop moves once per paint.
        drawBackground(g);
        switch (state)
        {
            // Both menu states share one drawing routine, which reads the stateItems row for
            // whichever of the two is current.
            case STATE_MAIN_MENU:
            case STATE_GAME_MENU:
                drawMainMenu(g);
                return;
            case STATE_TOTAL_WINS_MENU:
                drawTotalWinsScreen(g);
                return;
            case STATE_GLOBAL_SCORES:
                drawGlobalInfo(g);
                return;
            case STATE_ABOUT_MENU:
                drawAboutScreen(g);
                return;
            case STATE_TENNIS_HISTORY:
                drawTennisHistory(g);
                return;
            case STATE_HELP_MENU:
                drawInstructions(g);
                return;
            case STATE_WINS:
                drawWins(g);
                return;
            case STATE_SUBMIT_PROMPT:
                drawSubmitPrompt(g);
                return;
            case STATE_COUNTRY_MENU:
                drawCountryPicker(g);
                return;
            case STATE_SCORES:
                drawScores(g);
                return;
            case STATE_LEVEL_SELECT:
                drawLevelSelect(g);
                return;
            case STATE_BLANK_NUM_MENU:
                drawBlankSetup(g);
                break;
        }
    }

    /**
     * Routes a key to the handler for the current state.
     */
    public final void update(int k)
    {
        // Keys arriving in a state with no case are ignored. The two menu states share
        // moveSelection, which handles both navigation and confirmation.
        switch (state)
        {
            case STATE_MAIN_MENU:
            case STATE_GAME_MENU:
                moveSelection(k);
                return;
            case STATE_HELP_MENU:
                onInstructionsKey(k);
                return;
            case STATE_ABOUT_MENU:
                onAboutKey(k);
                return;
            case STATE_TENNIS_HISTORY:
                onHistoryKey(k);
                return;
            case STATE_GLOBAL_SCORES:
                onGlobalInfoKey(k);
                return;
            case STATE_TOTAL_WINS_MENU:
                onTotalWinsKey(k);
                return;
            case STATE_WINS:
                onWinsKey(k);
                return;
            case STATE_SCORES:
                onScoresKey(k);
                return;
            case STATE_SUBMIT_PROMPT:
                onSubmitKey(k);
                return;
            case STATE_COUNTRY_MENU:
                onCountryKey(k);
                return;
            case STATE_LEVEL_SELECT:
                onLevelKey(k);
                return;
            case STATE_BLANK_NUM_MENU:
                onBlankKey(k);
                break;
            default:
                break;
        }
    }


    /**
     * Indices into this array are the action codes that onMenuKey switches on, so entries must
     * keep their order. Index 2 is rewritten at run time by updateSoundState to show the sound
     * toggle.
     */
    public static final String[] labels =
            {
                    "Start Game".toUpperCase(),
                    "Instructions".toUpperCase(),
                    "Sound OFF".toUpperCase(),
                    "Total Wins".toUpperCase(),
                    "Global Scorecard".toUpperCase(),
                    "About Sampleworks".toUpperCase(),
                    "Continue".toUpperCase(),
                    "Main Menu".toUpperCase(),
                    "Exit".toUpperCase(),
                    "New Game".toUpperCase()
            };
    /**
     * Only hints[0] is read, wrapped into hintText each time the instructions open.
     */
    private static final String[] hints =
            {
                    "Fill the grid so that every row, every column and every 3x3 box contains the digits 1 through 9"
            };
    /**
     * Each row lists label indices, top to bottom. Row 0 is the main menu (STATE_MAIN_MENU) and
     * row 1 is the STATE_GAME_MENU list. The row is picked by state, so only states 0 and 1 may
     * reach code that reads this table.
     */
    public static int[][] stateItems = {{0, 1, 2, 3, 4, 5, 8}, {6, 9, 2, 7, 8}};
    /**
     * The two menu states must stay 0 and 1, because they index stateItems rows and selections
     * slots directly. The other states use values outside that range so they never collide with a
     * table row.
     */
    public static final int STATE_MAIN_MENU = 0;
    public static final int STATE_GAME_MENU = 1;
    public static final int STATE_HELP_MENU = 102;
    public static final int STATE_ABOUT_MENU = 106;
    public static final int STATE_WINS = 107;
    public static final int STATE_LEVEL_SELECT = 108;
    public static final int STATE_TOTAL_WINS_MENU = 104;
    public static final int STATE_GLOBAL_SCORES = 105;
    public static final int STATE_TENNIS_HISTORY = 111;
    public static final int STATE_SCORES = 20;
    public static final int STATE_SUBMIT_PROMPT = 21;
    public static final int STATE_COUNTRY_MENU = 22;
    public static final int STATE_BLANK_NUM_MENU = 113;
    private Image arrowImage;
    private Image backgroundImage;
    private FrameAnimation buttonFrames;
    private Image buttonImage;
    private Image titleImage;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image levelImages[];
    private Image levelTextImages[];
    /**
     * One entry per label, at the same index. drawMainMenu reads each entry's delay and visible
     * fields to choose a button frame.
     */
    public TimedText items[];
    /**
     * Highlighted row for each menu state, indexed by state (0 or 1). onStart allocates it fresh,
     * so every restart opens with the top row selected.
     */
    public int selections[];
    /**
     * The state that opened the current info screen. drawLevelLabel reads it to show the label of
     * the item that was chosen.
     */
    private int previousState;
    /**
     * First score row shown. onScoresKey keeps it within 0 to 5, and it is reset to 0 when leaving
     * the scores or instructions screen.
     */
    private int scoreScroll;
    /**
     * Index 0 to 3 into levelImages, and the game level is always set to selectedLevel + 1.
     * Because it is static, it survives onStop and onStart.
     */
    public static int selectedLevel;
    /**
     * Callers switch between frame 0 for highlighted entries (the current letter or country) and
     * frame 1 for ordinary text.
     */
    public BitmapFont font;

    /**
     * The key is a label index taken from stateItems, not a raw key code. Info screens save
     * previousState before changing state so drawLevelLabel can title them.
     */
    private void onMenuKey(int key)
    {
        switch (key)
        {
            // No previousState is saved here, because the level select screen does not draw
            // drawLevelLabel.
            case 0:
                state = STATE_LEVEL_SELECT;
                break;

            case 1:
                previousState = state;
                // The hint is rewrapped on every visit, using the font loaded in onStart.
                hintText.wrap(null, font, hints[0]);
                state = STATE_HELP_MENU;
                break;

            case 2:
                toggleSound();
                break;

            case 3:
                previousState = state;
                state = STATE_TOTAL_WINS_MENU;
                break;

            case 4:
                previousState = state;
                state = STATE_GLOBAL_SCORES;
                break;

            case 5:
                previousState = state;
                state = STATE_ABOUT_MENU;
                break;

            case 6:
                // GameScreen.startTime is set to now before the existing game screen is shown
                // again, without a reset.
                GameScreen.startTime = System.currentTimeMillis();
                SudokuCanvas.switchScreen(Sudoku_N240_320.gameScreen, true, false, true);

                break;

            case 7:
                // state is set back to the main menu before this canvas is made current again, so
                // it opens on the main menu list rather than the game menu.
                state = STATE_MAIN_MENU;
                Sudoku_N240_320.gameScreen.stop();
                SudokuCanvas.switchScreen(this, true, false, true);
                break;

            case 8:
                try
                {
                    // A MIDletStateChangeException is only printed, and the menu stays on screen.
                    midlet.destroyApp(true);
                    
                } catch (MIDletStateChangeException ex)
                {
                    ex.printStackTrace();
                }
                break;

            case 9:
                System.out.println("dage");
                // A new game reuses the last selectedLevel, so it restarts at the same difficulty.
                // requestReset runs before the switch so the screen opens on a fresh board.
                Sudoku_N240_320.gameScreen.level = selectedLevel + 1;
                Sudoku_N240_320.gameScreen.requestReset();
                Sudoku_N240_320.gameScreen.stop();
                SudokuCanvas.switchScreen(Sudoku_N240_320.gameScreen, true, false, true);

                
                break;

        }
    }

    private void moveSelection(int key)
    {
        switch (key)
        {
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
            case Canvas.UP:
            case Canvas.DOWN:
                // The row losing focus is hidden and the new one shown. drawMainMenu uses the
                // delay these calls set to animate both buttons.
                items[stateItems[state][selections[state]]].setVisible(false, 4);
                // Adding the row length before the step keeps the value non-negative for the
                // modulo. For example, on the main menu (7 rows) with row 0 selected, UP gives 0 +
                // 7 - 1 = 6, and 6 % 7 = 6, so the selection wraps to EXIT.
                selections[state] += stateItems[state].length;
                selections[state] += key != Canvas.UP && key != Canvas.KEY_NUM2 ? 1 : -1;
                selections[state] %= stateItems[state].length;
                items[stateItems[state][selections[state]]].setVisible(true, 4);
                break;

            case Canvas.KEY_NUM5:
            case Canvas.FIRE:
                // The label index stored in the row is passed, not the row position.
                onMenuKey(stateItems[state][selections[state]]);
                break;
        }
    }

    public final void onStart()
    {
        // Four slots, although only states 0 and 1 index into it.
        selections = new int[4];
        // Items are built in label order, so the index of items matches the index of labels.
        items = new TimedText[labels.length];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = new TimedText(labels[i]);
        }

        arrowLeftImage = Helpers.loadImage("/graphics/arr-l.png");
        arrowRightImage = Helpers.loadImage("/graphics/arr-r.png");
        arrowImage = Helpers.loadImage("/text/arrow.png");
        backgroundImage = Helpers.loadImage("/graphics/mbg0.png");
        titleImage = Helpers.loadImage("/graphics/mtitle.png");
        buttonImage = Helpers.loadImage("/graphics/btn1.png");
        buttonFrames = new FrameAnimation("/graphics/btn2.png", 0x666666, 4);
        levelImages = new Image[4];
        levelTextImages = new Image[4];
        // Counts from 1 because the resource names are numbered from 1, while the arrays start at
        // 0.
        for (int i = 1; i <= levelImages.length; i++)
        {
            levelImages[i - 1] = Helpers.loadImage((new StringBuffer()).append("/graphics/l").append(i).append(".png").toString());
            levelTextImages[i - 1] = Helpers.loadImage((new StringBuffer()).append("/graphics/l").append(i).append("-t.png").toString());
        }
        try
        {
            // A load failure is only printed, and font then stays null.
            font = BitmapFont.load("/text/text_N60.fnt", colors);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // The player is loaded only if another screen has not already kept one open.
        if (IntroScreen.music == null)
        {
            IntroScreen.music = Helpers.loadSound("/sound/intro.mid", IntroScreen.music);
        }
        // Runs last because it writes items[2], which exists only after the loop above.
        updateSoundState();
    }

    /**
     * Drops the references so onStart reloads everything. The shared player is stopped if running,
     * then closed and cleared. This is why onStart and
     * updateSoundState check it for null.
     */
    public final void onStop()
    {
        arrowImage = null;
        backgroundImage = null;
        buttonFrames = null;
        buttonImage = null;
        titleImage = null;
        arrowLeftImage = null;
        arrowRightImage = null;
        levelImages = null;
        levelTextImages = null;
        items = null;
        selections = null;
        font = null;
        if (IntroScreen.music != null)
        {
            if (IntroScreen.music.getState() == Player.STARTED)
            {
                try
                {
                    IntroScreen.music.stop();
                }
                catch (MediaException ex)
                {
                    ex.printStackTrace();
                }
            }
            IntroScreen.music.close();
            IntroScreen.music = null;
        }
    }

    /**
     * Rows are 27 pixels apart starting at y 100, and the game menu list sits 35 pixels lower.
     * Anchor 17 is HCENTER | TOP. A positive delay shows frame 4 - delay, so delay 3 gives frame
     * 1. A negative delay shows frame -delay - 1, so delay -2 gives frame 1. An idle row that is
     * neither visible nor selected shows frame 0. Otherwise the row shows frame 3 plus the button
     * image, drawn one pixel higher.
     */
    private void drawMainMenu(Graphics g)
    {
        int dy = 0;
        if (state == STATE_GAME_MENU)
        {
            dy = 35;
        }
        font.setFrame(1);
        font.spacing = 1;
        for (int i = 0; i < stateItems[state].length; i++)
        {
            if (items[stateItems[state][i]].delay > 0)
            {
                g.drawImage(buttonFrames.getFrame(4 - items[stateItems[state][i]].delay), 120, 100 + dy + i * 27, 17);
            } else
            {
                if (items[stateItems[state][i]].delay < 0)
                {
                    g.drawImage(buttonFrames.getFrame(-items[stateItems[state][i]].delay - 1), 120, 100 + dy + i * 27, 17);
                } else if (!items[stateItems[state][i]].visible && i != selections[state])
                {
                    g.drawImage(buttonFrames.getFrame(0), 120, 100 + dy + i * 27, 17);
                } else
                {
                    g.drawImage(buttonFrames.getFrame(3), 120, 100 + dy + i * 27, 17);
                    g.drawImage(buttonImage, 120, -1 + ((100 + dy) + i * 27), 17);
                }
            }
            items[stateItems[state][i]].drawText(g, font, 120, 3 + (100 + dy) + i * 27, 17);
        }
    }

    /**
     * Draws the same highlighted button as a selected menu row, titled with the label that opened
     * the screen. previousState must be 0 or 1 here, which onMenuKey ensures before switching to
     * an info screen.
     */
    private void drawLevelLabel(Graphics g)
    {
        g.drawImage(buttonFrames.getFrame(3), 120, 100, 17);
        g.drawImage(buttonImage, 120, 99, 17);
        font.setFrame(1);
        font.drawText(g, labels[stateItems[previousState][selections[previousState]]], 120, 103, 17);
    }


    /**
     * Passed to BitmapFont.load in onStart: two rows of two colour values each.
     */
    public static final int[][] colors = {
            {0xFF0000, 0xFF0000}, {0xFFFFFF, 0xFFFFFF}
    };
    private WrappedText hintText;
    /**
     * The fetch thread replaces this array. While it is empty, drawScores shows statusLines
     * instead.
     */
    private String scoreLines[];
    /**
     * Text shown while scoreLines is empty: first the loading message, then the failure message
     * once the fetch thread ends.
     */
    private String statusLines[];
    public ScoreSubmitForm dialog;


    /**
     * Index 0 to 25 into letters and into the rows of countries.
     */
    private int letterIndex;
    /**
     * Position within the current countries row. It returns to 0 whenever the letter changes, so
     * it always fits the new row.
     */
    private int countryIndex;
    /**
     * Counts 1 to 100 in drawBackground and then resets, driving the backdrop drift.
     */
    private int backgroundOffset;
    /**
     * Pixel shift of the level carousel. A move sets it to plus or minus (image width + 20), and
     * each paint halves it toward 0. Level keys are ignored until it reaches 0.
     */
    private int slideOffset;
    /**
     * One row per letter, a to z, 26 rows in the same order as letters. Every row ends with
     * "other", so each row has at least one entry and countryIndex 0 is always valid.
     */
    private static final String countries[][] =
            {
                    {"Algeria", "Argentina", "Armenia", "Australia", "Austria",
                    "Azerbaijan", "other"},
                    {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
                    "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
                    {"Cambodia", "Canada", "Chile", "China", "Colombia",
                    "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
                    {"Denmark", "other"},
                    {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
                    {"Finland", "France", "other"},
                    {"Germany", "Ghana", "Greece", "other"},
                    {"Hong Kong", "Hungary", "other"},
                    {"India", "Indonesia", "Iran", "Ireland", "Israel",
                    "Italy", "other"},
                    {"Jamaica", "Japan", "Jordan", "other"},
                    {"Kazakhstan", "Kenya", "Kuwait", "other"},
                    {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
                    {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
                    "Morocco", "other"},
                    {"Namibia", "Nepal", "Netherlands", "New Zealand",
                    "Nigeria", "Norway", "other"},
                    {"Oman", "other"},
                    {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland",
                    "Portugal", "other"},
                    {"Qatar", "other"},
                    {"Romania", "Russia", "other"},
                    {"Saudi Arabia", "Serbia", "Singapore", "Slovakia",
                    "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden",
                    "Switzerland", "Syria", "other"},
                    {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
                    {"Uganda", "Ukraine", "United Arab Emirates",
                    "United Kingdom", "United States", "Uruguay", "other"},
                    {"Venezuela", "Vietnam", "other"},
                    {"other"},
                    {"other"},
                    {"Yemen", "other"},
                    {"Zambia", "Zimbabwe", "other"}
            };
    private static final String letters[] =
            {
                    "a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
                    "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
                    "u", "v", "w", "x", "y", "z"
            };

    /**
     * Letters sit 10 pixels apart from x 18 at y 120. Countries are listed 10 pixels apart from y
     * 140. The chosen entry of each list uses frame 0.
     */
    private void drawCountryPicker(Graphics g)
    {
        font.drawText(g, "select your country".toUpperCase(), 120, 100, 17);
        // 21 letters fit on screen; past that the strip shifts so the selected letter stays last
        for (int i = 0; i < 21; i++)
        {
            // Up to letter index 20, the strip shows a to u with the cursor on the chosen letter
            // itself.
            if (letterIndex < 21)
            {
                if (i == letterIndex)
                {
                    font.setFrame(0);
                } else
                {
                    font.setFrame(1);
                }
                font.drawText(g, letters[i], 18 + i * 10, 120, 17);
            } else
            {
                if (i == 20)
                {
                    font.setFrame(0);
                } else
                {
                    font.setFrame(1);
                }
                // For example, letterIndex 25 reads letters[i + 5], so the strip shows f to z, and
                // slot 20, which is highlighted, is z.
                font.drawText(g, letters[i + (letterIndex - 20)], 18 + i * 10, 120, 17);
            }
        }
        for (int i = 0; i < countries[letterIndex].length; i++)
        {
            if (i == countryIndex)
            {
                font.setFrame(0);
            } else
            {
                font.setFrame(1);
            }
            font.drawText(g, countries[letterIndex][i], 120, 140 + i * 10, 17);
        }
    }

    private void onCountryKey(int key)
    {
        switch (key)
        {
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                // Stepping right from z wraps to a, and the country cursor restarts at the top of
                // the new row.
                letterIndex = letterIndex < 25 ? letterIndex + 1 : 0;
                countryIndex = 0;
                return;

            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                // Stepping left from a gives 0 + 25, which wraps to z.
                letterIndex = letterIndex > 0 ? letterIndex - 1 : letterIndex + 25;
                countryIndex = 0;
                return;

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // UP from the first entry wraps to the last one, which is always "other".
                countryIndex = countryIndex > 0 ? countryIndex - 1 : countryIndex + (countries[letterIndex].length - 1);
                return;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                countryIndex = countryIndex < countries[letterIndex].length - 1 ? countryIndex + 1 : 0;
                return;

            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // The choice is stored globally for the form, and then the form replaces this
                // canvas on the display.
                Sudoku_N240_320.playerCountry = countries[letterIndex][countryIndex];
                // A score sent before took the OK command off the form.
                dialog.addCommand(dialog.okCommand);
                Display.getDisplay(midlet).setCurrent(dialog);
                return;
        }
    }

    private void toggleSound()
    {
        // Flips the global flag, then lets updateSoundState sync the player and the label to it.
        Sudoku_N240_320.soundOn = !Sudoku_N240_320.soundOn;
        updateSoundState();
    }

    /**
     * When the flag is true, the music is created if needed, set to loop forever, and started if
     * prefetched, and the label reads "SOUND OFF". When the flag is false, the label reads
     * "SOUND ON" and a running player is stopped. items must already
     * exist, so this runs after onStart.
     */
    public final void updateSoundState()
    {
        if (Sudoku_N240_320.soundOn)
        {
            // The label names the action the next press will take, so it reads SOUND OFF while
            // sound is on. Both labels and items[2] are set, so items rebuilt in onStart pick up
            // the current text.
            labels[2] = items[2].text = "Sound OFF".toUpperCase();
            if (IntroScreen.music == null)
            {
                IntroScreen.music = Helpers.loadSound("/sound/intro.mid", IntroScreen.music);
                // A loop count of -1 makes the player repeat indefinitely.
                IntroScreen.music.setLoopCount(-1);
            }

            // The player is started only from PREFETCHED. A player that is already STARTED, or in
            // any other state, is left as it is.
            if (IntroScreen.music.getState() == Player.PREFETCHED)
            {
                try
                {
                    IntroScreen.music.start();
                }
                catch (MediaException ex)
                {
                    ex.printStackTrace();
                }
            }
        } else
        {
            labels[2] = items[2].text = "Sound ON".toUpperCase();
            // The null check covers sound being switched off before any player exists.
            if (IntroScreen.music != null && IntroScreen.music.getState() == Player.STARTED)
            {
                try
                {
                    IntroScreen.music.stop();
                }
                catch (MediaException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void drawInstructions(Graphics g)
    {
        // Title from previousState, then the wrapped hint from y 130.
        drawLevelLabel(g);
        font.setFrame(1);
        hintText.draw(g, font, 120, 130, 17, 1);
    }

    private void onInstructionsKey(int key)
    {
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5)
        {
            state = STATE_MAIN_MENU;
            // Leaving the instructions also zeroes scoreScroll.
            scoreScroll = 0;
        }
    }

    private void drawAboutScreen(Graphics g)
    {
        drawLevelLabel(g);
        font.setFrame(1);
        font.drawText(g, "Did you know that Fugu", 120, 130, 17);
        font.drawText(g, "is a delicacy? Now ", 120, 150, 17);
        font.drawText(g, "experience the same heart", 120, 170, 17);
        font.drawText(g, "pounding but yet deliciously", 120, 190, 17);
        font.drawText(g, "prepared menu of games", 120, 210, 17);
        font.drawText(g, "@ www.sampleworks.example. ", 120, 230, 17);
        font.drawText(g, "What r u waiting for?", 120, 250, 17);
        font.drawText(g, "Get Hooked!", 120, 270, 17);
    }

    private void onAboutKey(int key)
    {
        // Only FIRE returns here. KEY_NUM5 has no effect on this screen.
        if (key == Canvas.FIRE)
        {
            state = STATE_MAIN_MENU;
        }
    }

    private void drawTennisHistory(Graphics g)
    {
        font.setFrame(1);
        // Each offset += 18 is evaluated before its call, so every line lands 18 pixels below the
        // one before it, from y 75 to y 291.
        int offset = 75;
        font.drawText(g, "Unknown to most, tennis traces", 120, offset, 17);
        font.drawText(g, "back its roots to a prehistoric", 120, offset += 18, 17);
        font.drawText(g, "age. Our early ancestors, not", 120, offset += 18, 17);
        font.drawText(g, "known for their table manners,", 120, offset += 18, 17);
        font.drawText(g, "played tennis to settle disputes", 120, offset += 18, 17);
        font.drawText(g, "involving dinner, with the winner", 120, offset += 18, 17);
        font.drawText(g, "being awarded a giant T-Rex steak.", 120, offset += 18, 17);
        font.drawText(g, "Matches were tough and played", 120, offset += 18, 17);
        font.drawText(g, "under extreme conditions and", 120, offset += 18, 17);
        font.drawText(g, "disputes with the match referee", 120, offset += 18, 17);
        font.drawText(g, "generally ending with the player", 120, offset += 18, 17);
        font.drawText(g, "being eaten (the referee's were", 120, offset += 18, 17);
        font.drawText(g, "meat eating dinosaurs)", 120, offset += 18, 17);
    }

    private void onHistoryKey(int key)
    {
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5)
        {
            // Returns to the level select screen rather than the main menu.
            state = STATE_LEVEL_SELECT;
        }
    }

    private void drawGlobalInfo(Graphics g)
    {
        drawLevelLabel(g);
        font.setFrame(1);
        int offset = 135;
        font.drawText(g, "Retrieval of Global", 120, offset, 17);
        font.drawText(g, "Scorecard will depend", 120, offset += 20, 17);
        font.drawText(g, "carrier networks and", 120, offset += 20, 17);
        font.drawText(g, "handset compatibility.", 120, offset += 20, 17);
        // Anchor 20 is LEFT | TOP and anchor 24 is RIGHT | TOP, pinning the two hints to the
        // bottom corners.
        font.drawText(g, "Continue(*)", 30, 290, 20);
        font.drawText(g, "Back(#)", 210, 290, 24);
    }

    private void onGlobalInfoKey(int key)
    {
        switch (key)
        {
            // The raw code -6 is handled together with * and -7 together with #, matching the
            // Continue(*) and Back(#) hints.
            case -6:
            case Canvas.KEY_STAR:
                // Declared final so the anonymous thread can reuse this same array for its failure
                // text.
                final String loading[] =
                        {
                                "Please wait while ",
                                "retrieving online scores..."
                        };
                statusLines = loading;
                // An empty array makes drawScores show the loading lines until the thread assigns
                // a result.
                scoreLines = new String[0];
                state = STATE_SCORES;
                // The request runs on its own thread, so the key handler returns at once and the
                // scores screen shows the text above until it answers. The tokens are split on
                // "~~".
                new Thread()
                {
                    public void run()
                    {
                        // The request is built from playerName and playerEmail, and fetchTokens
                        // splits the reply on "~~".
                        scoreLines = Helpers.fetchTokens((new StringBuffer()).append("http://www.sampleworks.example/backend/globalhighscore1.asp?game=Sudoku&name_uni=").append(Sudoku_N240_320.playerName).append("&email=").append(Sudoku_N240_320.playerEmail).toString(), "~~");
                        // The same array is reused for the error text. drawScores shows statusLines
                        // only when scoreLines is empty, so this text appears only if the fetch
                        // returned nothing.
                        loading[0] = "Couldn't retrieve";
                        loading[1] = "data from the server.";
                        statusLines = loading;
                    }
                }.start();
                return;

            case -7:
            case Canvas.KEY_POUND:

                state = STATE_MAIN_MENU;
                return;
        }
    }

    private void drawTotalWinsScreen(Graphics g)
    {
        // The title uses whatever font frame was last set. The count comes from the global wins
        // field.
        font.drawText(g, "Total Wins".toUpperCase(), 120, 100, 17);
        font.setFrame(1);
        font.drawText(g, (new StringBuffer()).append(Sudoku_N240_320.wins).toString(), 120, 180, 17);
    }

    private void onTotalWinsKey(int key)
    {
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5)
        {
            state = STATE_MAIN_MENU;
        }
    }

    /**
     * Shows 5 rows inside a bordered box, starting at scoreScroll. With a scroll of up to 5, that
     * reads up to index 9; rows past the end of a shorter list stay blank.
     */
    private void drawScores(Graphics g)
    {
        // A white fill with a black fill 2 pixels inside it makes a 140 by 120 frame at (50,130).
        // Rows sit 20 pixels apart, with a rule 4 pixels above each one. For example, with 8 rows
        // and a scroll of 5, rows 5 to 7 are drawn and the last two slots stay blank.
        font.setFrame(1);
        if (scoreLines.length != 0)
        {
            drawLevelLabel(g);
            g.setColor(0xFFFFFF);
            g.fillRect(50, 130, 140, 120);
            g.setColor(0);
            g.fillRect(52, 132, 136, 116);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < 5; i++)
            {
                if (scoreScroll + i < scoreLines.length)
                {
                    font.drawText(g, scoreLines[scoreScroll + i], 120, 152 + i * 20, 17);
                }
                g.drawLine(54, 148 + i * 20, 185, 148 + i * 20);
            }

            // Column headings sit at y 137, above the first rule.
            font.drawText(g, "Name", 102, 137, 17);
            font.drawText(g, "Score", 155, 137, 17);
            font.drawText(g, "No", 67, 137, 17);
        } else
        {
            for (int i = 0; i < statusLines.length; i++)
            {
                font.drawText(g, statusLines[i], 120, 140 + i * 15, 17);
            }

        }
    }

    private void onScoresKey(int key)
    {
        switch (key)
        {
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                state = STATE_MAIN_MENU;
                scoreScroll = 0;
                return;

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (scoreScroll > 0)
                {
                    scoreScroll--;
                }
                return;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                // DOWN falls out of the switch to the shared increment below. Every other unlisted
                // key returns.
                break;

            default:
                return;
        }
        // The cap of 5 is fixed rather than derived from scoreLines.length.
        if (scoreScroll < 5)
        {
            scoreScroll++;
        }
    }

    private void drawSubmitPrompt(Graphics g)
    {
        // The same highlighted button as drawLevelLabel, but with a fixed title, so this screen
        // does not depend on previousState.
        g.drawImage(buttonFrames.getFrame(3), 120, 100, 17);
        g.drawImage(buttonImage, 120, 99, 17);
        font.setFrame(1);
        font.drawText(g, "SUBMIT YOUR SCORE", 120, 103, 17);
        font.setFrame(1);
        font.drawText(g, "Submit your score to", 120, 125, 17);
        font.drawText(g, "compete with gamers all", 120, 140, 17);
        font.drawText(g, "round the globe. (This", 120, 155, 17);
        font.drawText(g, "feature will depend on", 120, 170, 17);
        font.drawText(g, "carrier networks and", 120, 185, 17);
        font.drawText(g, "handset compatibility.", 120, 200, 17);

        font.drawText(g, "Yes(*)", 30, 290, 20);
        font.drawText(g, "No(#)", 210, 290, 24);
    }

    private void onSubmitKey(int key)
    {
        switch (key)
        {
            default:
                return;

            // Yes passes true with the current win count to the form and moves on to the country
            // picker.
            case Canvas.KEY_STAR:
            case -6:
                dialog.setScoreInfo(true, Sudoku_N240_320.wins);
                state = STATE_COUNTRY_MENU;
                return;

            case Canvas.KEY_POUND:
            case -7:
                // No passes false with the win count and returns to the main menu.
                dialog.setScoreInfo(false, Sudoku_N240_320.wins);
                state = STATE_MAIN_MENU;
                return;
        }
    }

    private void drawLevelSelect(Graphics g)
    {
        // While sliding, the previous, current and next images are drawn in a window clipped to
        // one image width, centered by (240 - width) >> 1. The offset then shrinks by half. For
        // example, 120 goes 60, 30, 15, 8, 4, 2, 1, then 0. A negative start goes -60, -30, -15,
        // -7, -3, -1, then 0, because >> rounds toward minus infinity and -1 >> 1 is -1.
        if (slideOffset != 0)
        {
            drawSlider(g, selectTriple(levelImages, selectedLevel), (240 - levelImages[selectedLevel].getWidth()) >> 1, 110, levelImages[selectedLevel].getWidth(), levelImages[selectedLevel].getHeight(), 20);
            if (slideOffset >> 1 != 0)
            {
                slideOffset -= slideOffset >> 1;
            } else
            {
                slideOffset = 0;
            }
        } else
        {
            g.drawImage(levelImages[selectedLevel], 120, 110, 17);
        }
        if (slideOffset == 0)
        {
            // The level caption appears only once the slide has stopped.
            g.drawImage(levelTextImages[selectedLevel], 120, 130 + levelImages[selectedLevel].getHeight(), 17);
        }
        // Four boxes 22 pixels apart from x 79 mark the levels, and the selected one is filled
        // red.
        for (int i = 0; i < 4; i++)
        {
            if (i == selectedLevel)
            {
                g.setColor(0xff0000);
                g.fillRect(79 + i * 22, 290, 15, 15);
            }
            g.setColor(0xffffff);
            g.drawRect(79 + i * 22, 290, 15, 15);
        }

        // The low bit of a random int shifts each arrow outward by 0 or 1 pixel every paint.
        // Anchor 10 is VCENTER | RIGHT and anchor 6 is VCENTER | LEFT.
        g.drawImage(arrowLeftImage, (110 - (levelImages[selectedLevel].getWidth() >> 1)) - (Helpers.random.nextInt() & 1), 110 + (levelImages[selectedLevel].getHeight() >> 1), 10);
        g.drawImage(arrowRightImage, 130 + (levelImages[selectedLevel].getWidth() >> 1) + (Helpers.random.nextInt() & 1), 110 + (levelImages[selectedLevel].getHeight() >> 1), 6);
    }

    private void onLevelKey(int key)
    {
        switch (key)
        {
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // Confirming is ignored mid-slide. The fourth level, index 3, opens the
                // blank-count setup instead of starting a game.
                if (slideOffset == 0)
                {
                    if (selectedLevel != 3)
                    {
                        Sudoku_N240_320.gameScreen.level = selectedLevel + 1;
                        Sudoku_N240_320.gameScreen.requestReset();
                        SudokuCanvas.switchScreen(Sudoku_N240_320.gameScreen, true, false, true);
                    } else
                    {
                        state = STATE_BLANK_NUM_MENU;
                    }
                }
                // fall through

            default:
                return;

            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                if (slideOffset == 0)
                {
                    // A negative offset puts the old level, which is triple[2] after the index
                    // moves back, at the window on the first frame: x - w - 20 + offset + 2(w +
                    // 20) equals x when offset is -(w + 20). The new image then slides in from the
                    // left. (0 + 4 - 1) % 4 wraps from level 0 to level 3.
                    slideOffset = -levelImages[selectedLevel].getWidth() - 20;
                    selectedLevel = (selectedLevel + levelImages.length) - 1;
                    selectedLevel %= levelImages.length;
                }
                return;

            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                break;
        }
        // Only RIGHT and KEY_NUM6 reach here. With offset w + 20, triple[0], the old level, starts
        // exactly at the window, and the new level slides in from the right.
        if (slideOffset == 0)
        {
            slideOffset = levelImages[selectedLevel].getWidth() + 20;
            selectedLevel++;
            selectedLevel %= levelImages.length;
        }
    }

    private void drawBlankSetup(Graphics g)
    {

        // Uses the same slide step as drawLevelSelect, so a slide that is still running finishes
        // on this screen.
        if (slideOffset != 0)
        {
            drawSlider(g, selectTriple(levelImages, selectedLevel), (240 - levelImages[selectedLevel].getWidth()) >> 1, 110, levelImages[selectedLevel].getWidth(), levelImages[selectedLevel].getHeight(), 20);
            if (slideOffset >> 1 != 0)
            {
                slideOffset -= slideOffset >> 1;
            } else
            {
                slideOffset = 0;
            }
        } else
        {
            g.drawImage(levelImages[selectedLevel], 120, 110, 17);
        }
        font.drawText(g, "Set Blank Num(30 - 52):", 120, 130 + levelImages[selectedLevel].getHeight(), 17);
        g.setColor(16777215);
        g.drawRect(85, 130 + levelImages[selectedLevel].getHeight() + 30, 70, 20);
        // Anchor 3 is HCENTER | VCENTER, centering the count inside the 70 by 20 box drawn above.
        font.drawText(g, (new StringBuffer()).append(SudokuGenerator.blankCounts[3]).toString(), 120, 130 + levelImages[selectedLevel].getHeight() + 40, 3);
        // Each arrow is drawn only while the count can still move that way: the upper one while
        // above 30, the lower one while below 52.
        if (SudokuGenerator.blankCounts[3] != 30)
        {
            Helpers.drawClippedImage(g, 120, 130 + levelImages[selectedLevel].getHeight() + 28, 33, 0, arrowImage);
        }
        if (SudokuGenerator.blankCounts[3] != 52)
        {
            Helpers.drawClippedImage(g, 120, 130 + levelImages[selectedLevel].getHeight() + 52, 17, 1, arrowImage);
        }

    }

    /**
     * Keeps blankCounts[3] within 30 to 52 inclusive. Confirming starts the game at selectedLevel +
     * 1.
     */
    private static void onBlankKey(int key)
    {
        switch (key)
        {
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // This state is entered only from level index 3 in onLevelKey, so the game starts
                // at level 4 using the adjusted blank count.
                Sudoku_N240_320.gameScreen.level = selectedLevel + 1;
                Sudoku_N240_320.gameScreen.requestReset();
                SudokuCanvas.switchScreen(Sudoku_N240_320.gameScreen, true, false, true);
                break;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                // DOWN raises the count and UP lowers it. At a limit the key does nothing, so 52
                // stays 52.
                if (SudokuGenerator.blankCounts[3] < 52)
                {
                    SudokuGenerator.blankCounts[3]++;
                }
                return;

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (SudokuGenerator.blankCounts[3] > 30)
                {
                    SudokuGenerator.blankCounts[3]--;
                }
                return;

            default:
                return;
        }
    }

    private void drawWins(Graphics g)
    {
        font.drawText(g, "Total Wins".toUpperCase(), 120, 100, 17);
        font.setFrame(1);
        font.drawText(g, (new StringBuffer()).append(Sudoku_N240_320.wins).toString(), 120, 180, 17);
    }

    private void onWinsKey(int key)
    {
        // Confirming the wins screen starts the submit flow: submit prompt, then country picker,
        // then the form.
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5)
        {
            state = STATE_SUBMIT_PROMPT;
        }
    }

    private void drawSlider(Graphics g, Image images[], int x, int y, int width, int height, int spacing)
    {
        // The clip is saved and restored so the single-image window does not limit anything drawn
        // after the slider.
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldWidth = g.getClipWidth();
        int oldHeight = g.getClipHeight();
        g.setClip(x, y, width, height);

        // The row starts one image and one gap to the left of the window, so at offset 0 the
        // middle image lands exactly at x when all the images share a width.
        drawImageRow(g, images, (x - images[0].getWidth()) - spacing + slideOffset, y, spacing, Graphics.TOP);

        g.setClip(oldX, oldY, oldWidth, oldHeight);
    }

    /**
     * Each image goes at x plus the widths of the images before it plus i gaps. LEFT is ORed into
     * the caller's anchor so the x position is always the left edge.
     */
    private static void drawImageRow(Graphics g, Image images[], int x, int y, int spacing, int anchor)
    {
        int offset = 0;
        for (int i = 0; i < images.length; i++)
        {
            g.drawImage(images[i], (x + offset) + i * spacing, y, anchor | Graphics.LEFT);
            offset += images[i].getWidth();
        }

    }

    /**
     * Returns the previous, current and next images with wraparound. For example, index 0 of 4
     * gives images 3, 0 and 1.
     */
    private static Image[] selectTriple(Image images[], int index)
    {
        Image triple[] = new Image[3];
        triple[0] = images[((index + images.length) - 1) % images.length];
        triple[1] = images[index];
        triple[2] = images[(index + 1) % images.length];
        return triple;
    }


    private void drawBackground(Graphics g)
    {
        // Clears the whole 240 by 320 screen before the tiles, so no earlier frame shows through
        // at the edges.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        backgroundOffset++;

        // Three copies sit 228 pixels apart across and 100 pixels apart down. Each frame they move
        // 2.28 pixels left and 1 pixel down. After 100 frames the second copy has moved from
        // (98,-100) to (-130,0), the starting place of the first copy, so resetting the counter
        // causes no visible jump.
        g.drawImage(backgroundImage, -130 - ((backgroundOffset * 228) / 100), backgroundOffset, 20);
        g.drawImage(backgroundImage, 98 - ((backgroundOffset * 228) / 100), -100 + backgroundOffset, 20);
        g.drawImage(backgroundImage, 326 - ((backgroundOffset * 228) / 100), -200 + backgroundOffset, 20);

        if (backgroundOffset == 100)
        {
            backgroundOffset = 0;
        }

        // The title goes over the backdrop, centered at the top.
        g.drawImage(titleImage, 120, 20, 17);
    }

    /**
     * Lets other code read which sub-screen is active.
     */
    public final int getState()
    {
        return state;
    }

    /**
     * The owning MIDlet. It is used to end the application and to get the Display that shows the
     * score form.
     */
    private Sudoku_N240_320 midlet;
}
