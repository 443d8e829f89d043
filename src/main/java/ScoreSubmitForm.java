/*
 * Collects the player's name and email with a score, then either saves them locally or also sends
 * them in an HTTP request. The data is stored as one UTF string in record 1 of the "_Sudoku"
 * record store. loadData must run first, because it creates that record when the store is empty,
 * and saveData only overwrites it. The static recordStore is opened and closed around each access.
 * The online request runs on a separate thread, and afterwards submitScore saves the data and
 * returns to the main menu or shows a failure message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreSubmitForm extends Form implements CommandListener {

    public Sudoku_N240_320 game;
    public TextField nameField;
    public TextField emailField;
    public int score;
    /**
     * Chooses the path taken by OK: local save only, or the online submission.
     */
    public boolean online;
    public Command cancelCommand;
    public Command okCommand;
    public HttpConnection connection;
    /**
     * The last text saved or loaded, in the score%name&email$country+ layout.
     */
    public static String savedData;
    public static RecordStore recordStore;


    public ScoreSubmitForm(Sudoku_N240_320 midlet)
    {
        super("Submit Your Score");
        this.game = midlet;

        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(Sudoku_N240_320.playerName);
        emailField.setString(Sudoku_N240_320.playerEmail);

        addCommand(okCommand);
        addCommand(cancelCommand);

        append(nameField);
        append(emailField);

        setCommandListener(this);
    }


    public final void setScoreInfo(boolean online, int score)
    {
        this.online = online;
        this.score = score;
    }


    public final void commandAction(Command command, Displayable displayable)
    {
        if (command == okCommand) {
            // An alert shown without a next screen returns to this form after its three-second
            // timeout.
            if ((nameField.getString().length() == 0) || (emailField.getString().length() == 0)) {
                Alert alert = new Alert("ERROR");
                alert.setString("Name and email can not be null");
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                Display.getDisplay(game).setCurrent(alert);
            }
            else if (!online){
                Sudoku_N240_320.playerName = nameField.getString();
                Sudoku_N240_320.playerEmail = emailField.getString();
                saveData();
                // After an offline save, the menu state is reset and the game canvas is shown
                // again.
                Sudoku_N240_320.mainScreen.state = MainScreen.STATE_MAIN_MENU;
                Display.getDisplay(game).setCurrent(Sudoku_N240_320.gameCanvas);
            }
            else {
                Sudoku_N240_320.playerName = nameField.getString();
                Sudoku_N240_320.playerEmail = emailField.getString();
                // The summary is appended below the two text fields, and submitScore later removes
                // it.
                append("Name:" + Sudoku_N240_320.playerName + "\nEmail: " + Sudoku_N240_320.playerEmail + "\nContrystr: "
                + Sudoku_N240_320.playerCountry + "\nScore: " + score + "\n");
                // The request runs on its own thread, so the command callback returns at once.
                new Thread()
                {
                    public void run()
                    {
                        submitScore();
                    }
                }.start();
            }
        } else if (command == cancelCommand) {
                Sudoku_N240_320.mainScreen.state = MainScreen.STATE_MAIN_MENU;
                Display.getDisplay(game).setCurrent(Sudoku_N240_320.gameCanvas);
        }
    }

    public final void saveData(){ //score%name&email$country+
    // For example, score 120, name "abc", email "x@y" and country "Z" give "120%abc&x@y$Z+".
    savedData = String.valueOf(score) +"%" + Sudoku_N240_320.playerName+"&"+Sudoku_N240_320.playerEmail+"$"+Sudoku_N240_320.playerCountry+"+";
    System.out.println(savedData);
    byte[] record = null;
    try{
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(savedData);
            record = bout.toByteArray();
            dout.close();
        }catch (IOException ex) {
            // A write failure becomes a RecordStoreException so that a single handler covers both
            // kinds of failure.
            throw new RecordStoreException();
            }
        recordStore = RecordStore.openRecordStore("_Sudoku", true);
        int scoreRecordId = 1;
        // Overwrites record 1, which loadData's default record provides, since the first record
        // added to an empty store gets id 1.
        recordStore.setRecord(scoreRecordId, record, 0, record.length);
        closeRecordStore();
    }catch(RecordStoreException ex){
        System.out.println("xxxxxxxxx");
    }
    }
    private void submitScore()
    {
        // The connection runs on its own thread, so this text shows while the call waits.
        append("Please wait while retrieving online scores...");
        try {
            // The name has spaces turned into underscores before encoding, and every parameter is
            // percent-encoded.
            connection = (HttpConnection)Connector.open("http://www.game-scores.example/backend/scoresubmission.asp?game=Sudoku&name="+encodeParam(Sudoku_N240_320.playerName.replace(' ','_'))+"&score=" + score + "&series=N240_320&email="+encodeParam(Sudoku_N240_320.playerEmail)+"&country="+encodeParam(Sudoku_N240_320.playerCountry));
            // Asking for the response code sends the request and waits for the reply; the code
            // itself is not checked.
            connection.getResponseCode();
            // The name and email fields, the first two items, stay for the next score.
            while (size() > 2) {
                delete(size() - 1);
            }
            // OK is removed after a successful send, so the form cannot submit the same score
            // again.
            removeCommand(okCommand);
            Sudoku_N240_320.mainScreen.state = MainScreen.STATE_MAIN_MENU;
            Display.getDisplay(game).setCurrent(Sudoku_N240_320.gameCanvas);
        }
        catch (Exception e) {
            e.printStackTrace();
            // On failure the form stays visible, with only the fields and the failure message.
            while (size() > 2) {
                delete(size() - 1);
            }
            append("Connection Failed\n");
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so the entered name and email are stored either
        // way.
        saveData();
    }

    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null value into the text "null" before encoding.
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            char c = (char) b;
            // Letters, digits and - _ . ~ pass through, and every other UTF-8 byte becomes %XX.
            // For example, a space becomes %20 and é becomes %C3%A9.
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append(c);
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(b >> 4));
                sb.append("0123456789ABCDEF".charAt(b & 0xf));
            }
        }
        return sb.toString();
    }

    /**
     * Relies on recordStore having been opened by loadData. On failure it closes the store itself,
     * and loadData's later close does nothing.
     */
    private static void writeDefaultRecord() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] record = null;
        try{
            try {
            savedData ="0%&$+";
            dout.writeUTF(savedData);
            record = bout.toByteArray();
            dout.close();
            } catch (IOException ex) {
                System.out.println(ex);
                throw new RecordStoreException();
            }
            recordStore.addRecord(record, 0, record.length);
        }catch (RecordStoreException ex) {
            closeRecordStore();
            System.out.println(ex);
        }
    }
    public static void loadData() {
        try{
            recordStore = RecordStore.openRecordStore("_Sudoku", true);
            if (recordStore.getNumRecords() == 0) {
                writeDefaultRecord();
            }else{
                byte[] b = recordStore.getRecord(1);
                if (b != null) {
                    try {
                        ByteArrayInputStream bin = new ByteArrayInputStream(b);
                        DataInputStream din = new DataInputStream(bin);
                        savedData= din.readUTF();
                        din.close();
                        // An empty stored string is replaced by the default layout, with score 0
                        // and empty fields.
                        if(savedData.equals("")){
                            savedData="0%&$+";
                        }
                    } catch (IOException ex) {}
                }
            }
        }catch(RecordStoreException ex){
            System.out.println(ex);
        }
        // Runs on every path, so the store is closed and the static field is null after loading.
        closeRecordStore();
    }

    private static void closeRecordStore() {
        if (recordStore != null) {
            try{
                recordStore.closeRecordStore();
            } catch (RecordStoreException ex) {}
            // Clearing the field lets a later close call do nothing.
            recordStore = null;
        }
    }
}
