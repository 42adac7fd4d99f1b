package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import util.MenuController;

/**
 * This class is for score submit
 * 
 */
public final class ScoreSubmitForm extends Form implements CommandListener
{
    /**
     * a reference to GameMIDlet
     */
    GameMIDlet midlet;
  
    /**
     * HTTP connection
     */
    HttpConnection connection;

    /**
     * record store
     */
    static RecordStore recordStore;

    /**
     * serialized score table, player name, email and country
     */
    static String scoreData;

    /**
     * textfiled for entering the player's name
     */
    TextField nameField;
    
    /**
     * textfiled for entering the player's email
     */
    TextField emailField;
    
    /**
     * cancel command
     */
    Command cancelCommand;
    
    /**
     * ok command
     */
    Command okCommand;
  
    /**
     * Constructor
     * 
     * @param midlet
     *            A reference to GameMIDlet
     */
    public ScoreSubmitForm(GameMIDlet midlet)
    {
        super("Submit Your Score");
        this.midlet = midlet;

        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);

        // create fields and initialize it
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        // setString throws IllegalArgumentException when the text exceeds the field maximum, so
        // playerName must fit 15 characters and playerEmail 30.
        nameField.setString(midlet.playerName);
        emailField.setString(midlet.playerEmail);

        // add commands
        addCommand(okCommand);
        addCommand(cancelCommand);

        // add texfiled into the form
        append(nameField);
        append(emailField);

        setCommandListener(this);
    }

    /**
     * used for online score submission
     */
    int score;

    /**
     * used for high score submission
     */
    boolean highScoreMode;

    /**
     * Initialization before score submission
     * 
     * @param b high score or not
     * @param s high score
     */
    final void setScoreState(boolean b, int s)
    {
        highScoreMode = b;
        score = s;
    }

    /**
     * process commands for this form
     * @param c command
     * @param d where to go after the handling
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == okCommand) {
            if (nameField.getString().length() == 0 || emailField.getString().length() == 0) {
                // String is empty
                Alert a = new Alert("ERROR");
                a.setString("Name and email can not be null");
                a.setType(AlertType.ERROR);
                a.setTimeout(3000);
                // Showing an Alert without a next screen returns to this form after the 3-second
                // timeout, with the typed values kept.
                midlet.display.setCurrent(a);
                return;
            } else {
                // save name and email address
                midlet.playerName = nameField.getString();
                midlet.playerEmail = emailField.getString();

                // Only the local-save path resets levelScore. In high-score mode, uploadScore
                // performs the local save as well.
                if (!highScoreMode) {
                    // save the score locally
                    saveScores();
                    midlet.gameCanvas.levelScore = 0;
                } else {
                    // submit online score to server
                    midlet.playerName = nameField.getString();
                    midlet.playerEmail = emailField.getString();
                    append("Name:" + midlet.playerName + "\nEmail: " + midlet.playerEmail + "\nContrystr: "
                            + midlet.country + "\nScore: " + score + "\n");
                    uploadScore();
                }
            }
            // back to the main menu on the game canvas
            midlet.gameCanvas.menu.setScreen(0);
            midlet.gameCanvas.state = 1;
        } else if (c == cancelCommand) {
            // show main menu
            midlet.gameCanvas.menu.setScreen(0);
            midlet.gameCanvas.state = 1;
            midlet.gameCanvas.levelScore = 0;
        } else {
            return;
        }

        midlet.display.setCurrent(midlet.gameCanvas);
    }
  
    /**
     * user skip score submission. just set a default name ans score
     */
    public final void submitDefaults()
    {
        // The placeholder name and email go through the same path as a typed entry, ranked with
        // the score last given to setScoreState.
        nameField.setString("AAA");
        emailField.setString("AAA");
        midlet.playerName = nameField.getString();
        midlet.playerEmail = emailField.getString();
        saveScores();
    }
  
    /**
     * there is a new high score, now insert it
     * @return true if the score made it into the table, or false
     */
    private boolean insertScore()
    {
    	//true if the player actually has a high score
        boolean topgun = false;
        
        int newSc = score;
        String newSn = midlet.playerName;

        // A score that beats slot s takes that slot, and the displaced score and name move on to
        // be compared with the later slots. Whatever leaves slot 4 is dropped. Example:
        // [50,40,30,20,10] with 35 gives [50,40,35,30,20]. The test is strict, so a tie ranks
        // below the existing entry.
        for (int s = 0; s < 5; s++) {
            if (midlet.scoreValues[s] < newSc) {
                //player has a top score
                topgun = true;
                int tempsv = midlet.scoreValues[s];
                midlet.scoreValues[s] = newSc;
                newSc = tempsv;

                String tempsn = midlet.scoreNames[s];
                midlet.scoreNames[s] = newSn;
                newSn = tempsn;
            }
        }

        int a = 0;

        // Each of the five entries is a name, a separator, the value and a terminator, with a
        // different pair per slot (@ /, * ~, ^ (, ) !, # %). After them come player name & email $
        // country +. The default table in initRecordStore follows the same layout with empty
        // player fields.
        scoreData = midlet.scoreNames[a] + "@" + midlet.scoreValues[a] + "/";
        a++;

        scoreData += midlet.scoreNames[a] + "*" + midlet.scoreValues[a] + "~";
        a++;

        scoreData += midlet.scoreNames[a] + "^" + midlet.scoreValues[a] + "(";
        a++;

        scoreData += midlet.scoreNames[a] + ")" + midlet.scoreValues[a] + "!";
        a++;

        scoreData += midlet.scoreNames[a] + "#" + midlet.scoreValues[a] + "%";

        scoreData += midlet.playerName + "&" + midlet.playerEmail + "$" + midlet.country + "+";
        
        return topgun;

    }
    
    /**
     * save scores into RMS
     */
    private void saveScores()
    {
        byte[] scoreBytes;

        insertScore();
        //scores have been inserted
        
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(outputStream);
            try {
                // writeUTF prefixes a two-byte length, so the encoded text must stay under 65536
                // bytes. Longer text throws, and nothing is saved.
                dos.writeUTF(scoreData);
                scoreBytes = outputStream.toByteArray();

                dos.close();
            } catch (IOException e) {
                // Rethrowing as RecordStoreException lets the single outer catch handle
                // serialization and storage failures alike.
                throw new RecordStoreException();
            }

            // now, open or create the rms
            recordStore = RecordStore.openRecordStore("Golden_Nuggets", true);
            // Record 1 must already exist. loadScores creates it through initRecordStore on an
            // empty store, and the first record added to a store gets ID 1.
            recordStore.setRecord(1, scoreBytes, 0, scoreBytes.length);
            closeStore();

        } catch (RecordStoreException ex) {
          System.out.println("xxxxxxxxx");
        }

    }
  
    /**
     * upload score to the server
     */
    private void uploadScore()
    {
        append("Please wait while retrieving online scores...");
        try {
            String url = "http://www.scores.example/backend/scoresubmission.asp?game=" + MenuController.locale
              + "&name=" + MenuController.encode(midlet.playerName.replace(' ', '_')) + "&score=" + score + "&series="
              + MenuController.deviceModel + "+&email=" + MenuController.encode(midlet.playerEmail) + "&country="
              + MenuController.encode(midlet.country);
          
            connection = (HttpConnection) Connector.open(url);
            // getResponseCode sends the request and blocks for the reply; the code itself is not
            // used.
            connection.getResponseCode();
            
            // delete socre wait messgage
            while (size() > 0) {
                delete(size() - 1);
            }
            removeCommand(okCommand);
        } catch (Exception e) {
            e.printStackTrace();
            while (size() >= 1) {
                delete(size() - 1);
            }
            append("Connection Failed\n");

        }
        // save data into local store as well
        saveScores();
    }

    /**
     * init data in record store
     */
    private static void initRecordStore()
    {

        // write the default score table
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        byte[] scoreBytes;
        // Requires recordStore to be open; only loadScores calls this, right after opening it.
        try {
            try {
                scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                dos.writeUTF(scoreData);

                scoreBytes = outputStream.toByteArray();
                dos.close();
            } catch (IOException e) {
                System.out.println(e);
                throw new RecordStoreException();
            }

            // add new record to the opened rms
            recordStore.addRecord(scoreBytes, 0, scoreBytes.length);

        } catch (RecordStoreException ex) {
            // closeStore sets recordStore to null, so the second close in loadScores has no
            // effect.
            closeStore();
            System.out.println(ex);
        }
    }

    /**
     * load scores from rms
     */
    static void loadScores()
    {
        byte[] scoreBytes;

        try {
            recordStore = RecordStore.openRecordStore("Golden_Nuggets", true);
            if (recordStore.getNumRecords() == 0) {
                initRecordStore();
            } else {
                if ((scoreBytes = recordStore.getRecord(1)) != null) {
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(scoreBytes);
                        DataInputStream dis = new DataInputStream(bais);
            
                        // read utf encoded string and convert it to string.
                        scoreData = dis.readUTF();
                        dis.close();
                        // looks a blank record store
                        if (scoreData.equals("")) {
                            // An empty record is replaced by the default table so scoreData keeps
                            // the five-entry layout.
                            scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        }
                    } catch (IOException e) {
                    }
                }
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
        }
        closeStore();
    }

    /**
     * close the record store
     */
    private static void closeStore()
    {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
            recordStore = null;
        }
    }

}
