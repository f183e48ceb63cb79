package peldaro.farmer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

//================================================================================
// Class: MessageForm
//
// Generic form used for displaying high scores.
//================================================================================

public class MessageForm extends Form implements Screen, CommandListener
{
    //========================================
    // Variables
    //========================================

    private ScoreStore highScores = null;   // Used for saving and loading highscore records
    /**
     * Set by any command. run() then returns MenuScreen.
     */
    private boolean finished = false;       // Will become true when the close command is pressed
    private boolean hasRecord = false;      // Will be true if this is used after a player gets a new high score

    //========================================
    // Methods
    //========================================

    public MessageForm(String name, int score)
    {
        // Call the parent constructor
        super(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.HIGH_SCORES]);

        // Open the high score records
        highScores = new ScoreStore();

        // Determine how the form will be displayed
        hasRecord = score != -1;
        // A score of -1 only shows the table. Any other score is added before pruning, so it
        // competes for a kept place.
        if(score != -1) highScores.addScore(name, score);  // New record scored!

        // Place the top x number of scores in the form
        highScores.pruneRecords();
        // Records are pruned first, so only the kept ones are listed.
        highScores.showScores(this);

        // Add a "close" command
        this.addCommand(new Command(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.BACK], Command.BACK, 1));
        this.setCommandListener(this);

        // Place on display
        Display.getDisplay(Farmer.instance).setCurrent(this);
    }

    public Screen run(Graphics g) throws Exception
    {
        // Always make sure displaying the form
        Display.getDisplay(Farmer.instance).setCurrent(this);

        // Exit when we're done
        if(finished)
        {
            if(hasRecord)
                return new MenuScreen();
                
            return new MenuScreen();
        }

        return this;
    }

    public Screen onKey(int eventCode, int keyCode) throws Exception
    {
        // Keys are not used. The form is closed through its command.
        return this;
    }

    public void commandAction(Command c, Displayable d)
    {
        // Show the canvas
        finished = true;
        // Hands the display back to the canvas. The next run() call then leaves this screen.
        Display.getDisplay(Farmer.instance).setCurrent(GameCanvas.instance);
    }
}
