import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet the phone starts. Its statics join the screens and hold the number of wins, the sound
 * flag and the stored name, email and country.
 */
public final class Sudoku_N240_320 extends MIDlet 
{
    public static MainScreen   mainScreen;
    public static GameScreen   gameScreen;
    public static SudokuCanvas gameCanvas;
    public static int     wins;
    public static boolean soundOn;
    public static String  playerName;
    public static String  playerEmail;
    public static String  playerCountry;

    /**
     * Builds the game once; a later call after pauseApp only shows the canvas again.
     */
    protected void startApp() 
    {
        // gameCanvas doubles as the built-once flag, because startApp runs again after a pause.
        if (gameCanvas == null) 
        {
            ScoreSubmitForm.loadData();

            // The record's layout is score%name&email$country+.
            String data   = ScoreSubmitForm.savedData;
            // Each field runs up to the next marker, so a stored name must not contain %, &, $ or
            // +. A missing marker throws StringIndexOutOfBoundsException, and a non-numeric score
            // throws NumberFormatException.
            wins          = Integer.parseInt(data.substring(0, data.indexOf('%')));
            playerName    = data.substring(data.indexOf('%') + 1, data.indexOf('&'));
            playerEmail   = data.substring(data.indexOf('&') + 1, data.indexOf('$'));
            playerCountry = data.substring(data.indexOf('$') + 1, data.indexOf('+'));

            mainScreen = new MainScreen(this);
            gameScreen = new GameScreen();
            gameCanvas = new SudokuCanvas(new IntroScreen(), new LoadingScreen());
        }
        // Runs on every start, so a resumed MIDlet shows the same canvas again.
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected void pauseApp() 
    {
    }

    protected void destroyApp(boolean iUnconditional) throws MIDletStateChangeException 
    {
        // Tells the platform that the MIDlet has ended.
        notifyDestroyed();
    }
}
