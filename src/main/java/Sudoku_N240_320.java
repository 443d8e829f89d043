import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet the phone starts. Its statics join the screens: the main menu, the board and the
 * canvas, the number of wins, the sound flag and the stored name, email and country.
 */
public final class Sudoku_N240_320 extends MIDlet 
{
    public static MainScreen   appHelper;
    public static GameScreen   model;
    public static SudokuCanvas gameCanvas;
    /**
     * The number of wins.
     */
    public static int     level;
    /**
     * The sound flag: true is sound on.
     */
    public static boolean paused;
    public static String  settingFirst;
    public static String  settingSecond;
    public static String  settingThird;

    /**
     * Builds the game once; a later call after pauseApp only shows the canvas again.
     */
    protected void startApp() 
    {
        if (gameCanvas == null) 
        {
            ScoreSubmitForm.loadData();

            // The record's layout is score%name&email$country+.
            String data   = ScoreSubmitForm.savedData;
            level         = Integer.parseInt(data.substring(0, data.indexOf('%')));
            settingFirst  = data.substring(data.indexOf('%') + 1, data.indexOf('&'));
            settingSecond = data.substring(data.indexOf('&') + 1, data.indexOf('$'));
            settingThird  = data.substring(data.indexOf('$') + 1, data.indexOf('+'));

            appHelper  = new MainScreen(this);
            model      = new GameScreen();
            gameCanvas = new SudokuCanvas(new IntroScreen(), new LoadingScreen());
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected void pauseApp() 
    {
    }

    protected void destroyApp(boolean iUnconditional) throws MIDletStateChangeException 
    {
        notifyDestroyed();
    }
}
