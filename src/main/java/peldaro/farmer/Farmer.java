package peldaro.farmer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

//================================================================================
// Class: Farmer
//
// Entry point for Farmer.
//================================================================================

public class Farmer extends MIDlet
{
    //========================================
    // Variables
    //========================================

    private Display display = null;         // Display context
    public GameThread gameLoop = null;      // Main game loop
    private GameCanvas gameCanvas = null;   // Canvas for in-game graphics
    /**
     * Set by the constructor. Other classes pass it to Display.getDisplay, so it is valid only
     * once this MIDlet has been constructed.
     */
    public static Farmer instance = null;   // Static reference to self
    
    //========================================
    // Methods
    //========================================

    public Farmer()
    {
        // Save a reference to self so other objects can access
        //  the midlet when needed
        instance = this;

        // Get the display context
        display = Display.getDisplay(this);
    }

    protected void startApp() throws MIDletStateChangeException
    {
        // The host calls this again on resume; the canvas and loop made the first time keep running
        if (gameLoop != null) return;

        // Create the Canvas for in-game graphics
        gameCanvas = new GameCanvas(this);
        
        // Create and start the GameThread
        gameLoop = new GameThread();
        display.setCurrent(gameCanvas);
        gameLoop.start();
    }
    
    protected void pauseApp()
    {
        // Yield to other threads
        gameLoop.yield();
    }
    
    protected void destroyApp(boolean unconditional)
    {
        // Stop the game loop and clear the display
        gameLoop.running = false;
        // running is cleared before the reference is dropped, because the loop thread is reachable
        // only through this field.
        display.setCurrent(null);
        
        // Unreference objects
        gameLoop = null;
        gameCanvas = null;
    }

    // Shuts down the midlet
    public void exit()
    {
        // notifyDestroyed does not call destroyApp, so the cleanup is run here first.
        destroyApp(true);
        notifyDestroyed();
    }

    // Idle hook; does nothing
    public void onIdle()
    {
    }
}
