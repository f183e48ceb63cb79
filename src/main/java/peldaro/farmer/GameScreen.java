package peldaro.farmer;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//================================================================================
// Class: GameScreen
//
// Game play screen.
//================================================================================

public class GameScreen implements Screen
{
    //========================================
    // Private constants
    //========================================

    private static final int MODE_PLAYING = 1;
    private static final int MODE_PAUSED  = 2;
    private static final int MODE_OVER    = 3;
    private static final int MODE_WON     = 4;
    
    //========================================
    // Private static constants
    //========================================

    private static int DIR_UP    = 0x01;    // Up direction key
    private static int DIR_DOWN  = 0x02;    // Down direction key
    private static int DIR_LEFT  = 0x04;    // Left direction key
    private static int DIR_RIGHT = 0x08;    // Right direction key
    private static int FIRE_FLAG = 0x10;    // Fire flag mask
    
    /**
     * The array sizes are fixed here. Counts grow by one every third level, alternating pests and
     * enemies, so from 1 each they reach about 4 each by level 18.
     */
    private static int ENEMY_CAP = 20;      // Maximum enemies allowed
    private static int PEST_CAP = 20;       // Maximum pests allowed
    
    /**
     * Marks levelScore as not yet computed and the hit indexes as unused.
     */
    private static final int NO_VALUE = -1; // Generic constant used as an invalid value
    
    // Frequencies of notes; Organized in pairs: white,black
    private static int[][] NOTE_FREQUENCIES = {
        { 523,  554 },
        { 587,  622 },
        { 659,  659 },
        { 698,  740 },
        { 784,  831 },
        { 880,  932 },
        { 988,  988 },
        { 1047, 1109 },
        { 1175, 1245 },
        { 1319, 1319 },
        { 1397, 1480 }
    };

    //========================================
    // Variables
    //========================================
    
    private int keyState = 0;               // The state of the movement keys
    private SpriteSheet sprites = null;     // Sprite sheet with miscellaneous images
    private boolean hitPending = false;     // True while the death animation is running
    /**
     * Shared by the level intro (25 frames), the death blink (7 frames) and the results display
     * (30 frames). onKey allows pausing only while it is 0.
     */
    private int timer = 0;                  // Used for countdowns

    private Mole[] enemies = null;          // Array of enemies on the level
    private Rabbit[] pests = null;          // Array of pests on the level

    private int enemyCount = 1;             // The number of enemies on the level
    private int pestCount = 1;              // The number of pests on the level

    private int animFrame = 1;              // The image (frame) to show during the bonus animation
    private int bonusTimer = 0;             // Length of time of the bonus animation or bonus text
    /**
     * The bonus amount being announced, or 0 when no bonus text is showing.
     */
    private int bonusActive = 0;

    private int targetPercent = 25;         // The target percentage of the level the player must fence to clear the level
    /**
     * Stays NO_VALUE until the level is cleared. While it holds a value, the bonus text is not
     * drawn.
     */
    private int levelScore = NO_VALUE;
    private int timeBonus = 0;              // Bonus awarded for finishing a level with time left over
    
    public BlockBoard level = null;         // The current level
    public FenceBuilder player = null;      // The player character

    private Sound sound = null;             // Sound object
    
    // Used for blinking the characters on death
    private int hitPestIndex = NO_VALUE;
    private int hitEnemyIndex = NO_VALUE;
    /**
     * True when the hit came from a character reaching the unfinished fence rather than the
     * player.
     */
    private boolean playerBlocked = false;

    //========================================
    // Methods
    //========================================

    public GameScreen() throws Exception
    {
        // Initialize game screen
        enemies = new Mole[ENEMY_CAP];
        pests = new Rabbit[PEST_CAP];

        enemyCount = 1;
        pestCount = 1;

        bonusTimer = 0;
        animFrame = 1;
        bonusActive = 0;
        hitPending = false;

        targetPercent = 25;
        levelScore = NO_VALUE;
        timeBonus = 0;
        hitPestIndex = NO_VALUE;
        hitEnemyIndex = NO_VALUE;
        playerBlocked = false;
        // Score and lives are static on BlockBoard and outlive each board, so a new game must
        // reset them here.
        BlockBoard.score = 0;
        BlockBoard.lives = 3;
        
        // Create the first level
        level = new BlockBoard(1);

        // Create the player
        player = new FenceBuilder(level, 0, 0);
        
        // Create a pest and add it to the array
        pests[0] = new Rabbit(level, level.columns >> 1, level.rows >> 1);

        // Create an enemy and add it to the enemies array
        enemies[0] = new Mole(level, level.columns >> 1, level.rows >> 1);

        // Load screen-specific sprites
        sprites = new SpriteSheet(true);
        sprites.load("/miscsprites.bmp");

        sound = new Sound(0, 1L);
    }

    public Screen run(Graphics g)
    {
        // If the game is paused
        if(level.pauseState > 0)
        {
            // pauseState goes 1 -> 2 -> 3 -> 0. The pause key sets 1; 2 means the text is drawn
            // and we are waiting; a second press sets 3; 3 resumes with a full redraw. The
            // backlight stays off while paused.
            if(level.pauseState == 1)
            {
                // Place "paused" text
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.PAUSED], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - 15, Graphics.BASELINE | Graphics.HCENTER);
                level.pauseState = 2;
                DeviceControl.setLights(0, 0);
            }

            // Wait for user to press enter again to unpause the game
            if(level.pauseState == 3)
            {
                level.needsRedraw = true;
                level.pauseState = 0;
                DeviceControl.setLights(0, 100);
            }

            return this;
        }

        // Clear the frame information from the screen
        g.setColor(0, 0, 0);
        // Only the status strip above the board is cleared every frame. The board itself is
        // repainted only when needsRedraw is set.
        g.fillRect(0, 0, GameCanvas.screenWidth, level.boardTop);
        g.drawRect(0, 0, GameCanvas.screenWidth-1, GameCanvas.screenHeight-1);

        // Draw the status bar values
        int percent = (player.fenced * 100) / level.cellCount;
        // Pads to two digits. For example, 45 fenced of 600 cells gives 7, shown as "07".
        String percentText = (percent < 10)
                            ? "0" + Integer.toString(percent)
                            : Integer.toString(percent);
        GameCanvas.drawNumber(g, Integer.toString(BlockBoard.score), 2, 3);
        GameCanvas.drawNumber(g, percentText, (GameCanvas.screenWidth / 2) - (level.tileSize * 2) - 3, 3);
        GameCanvas.drawNumber(g, Integer.toString(level.timeLeft), GameCanvas.screenWidth - (level.tileSize * 4), 3);
        GameCanvas.drawNumber(g, Integer.toString(BlockBoard.lives), GameCanvas.screenWidth - 8, 3);
        
        // Get the DirectGraphics instance
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // Draw information icons
        player.sprites.draw(dg,(GameCanvas.screenWidth - 9) - level.tileSize, 0, 0, level.tileSize);
        sprites.draw(dg,GameCanvas.screenWidth - (level.tileSize * 5), 0, 0, level.tileSize);
        sprites.draw(dg,(GameCanvas.screenWidth / 2) - level.tileSize - 10,0, level.tileSize * 4, level.tileSize * 5);

        // Redraw the level if neccessary
        if(level.needsRedraw) { level.drawBoard(dg); level.needsRedraw = false; }
        else
        {
            // Without a full redraw, only the cells around each character are repainted, to erase
            // where it stood last frame.
            if(!level.showingIntro)
            {
                // Cycle through characters on board and draw the immediate surroundings to clear their tracks
                for(int i = 0; i < enemyCount; i++) level.drawAround(enemies[i].column, enemies[i].row, dg);
                for(int i = 0; i < pestCount; i++) level.drawAround(pests[i].column, pests[i].row, dg);
                level.drawAround(player.column, player.row, dg);
            }
        }

        if(level.showingIntro)
        {
            // The intro stays up for 25 frames. timeLeft is reset on each of them, so the
            // 60-second count starts only once play begins.
            if(timer < 25)
            {
                // Draw the level intro onto the screen
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.SPACER_3], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - 30, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.GET_READY], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - 15, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.LEVEL] + level.level, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.MIN_AREA] + targetPercent + "%", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) + 20, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(Integer.toString(pestCount), (GameCanvas.screenWidth / 2) - 20, (GameCanvas.screenHeight / 2) + 40, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(Integer.toString(enemyCount), (GameCanvas.screenWidth / 2) + 20, (GameCanvas.screenHeight / 2) + 40, Graphics.BASELINE | Graphics.HCENTER);
                pests[0].sprites.draw(dg,(GameCanvas.screenWidth / 2) - 25 - level.tileSize, ((GameCanvas.screenHeight / 2) + 40) - level.tileSize, 0, level.tileSize);
                enemies[0].spriteSheet.draw(dg,(GameCanvas.screenWidth / 2), ((GameCanvas.screenHeight / 2) + 40) - level.tileSize, level.tileSize * 2, level.tileSize * 3);
                timer++;
                
                // Reset the level timer
                level.timeLeft = 60;
            }
            else
            {
                // Make sure everything redraws
                level.needsRedraw = true;
                // A full redraw erases the intro text before play starts.
                level.showingIntro = false;
                timer = 0;
            }
            
            return this;
        }       

        // If we're displaying the blinky death animation
        if(hitPending)
        {
            // Get the board redrawn
            level.needsRedraw = true;
            timer++;

            // Make the character flash
            if(timer <= 7)
            {
                // Even frames draw everyone; odd frames leave out the character that was hit. The
                // result is a blink over frames 1 to 7.
                if ((timer % 2) == 0)
                {
                    // Draw the player
                    player.draw(dg);
                    if (playerBlocked) player.restoreFence();

                    // Draw enemies
                    for (int i = 0; i < pestCount; i++) pests[i].draw(dg);
                    for (int i = 0; i < enemyCount; i++) enemies[i].draw(dg);
                    
                    return this;
                }
                else
                {
                    for (int i = 0; i < pestCount; i++) if(hitPestIndex != i) pests[i].draw(dg);
                    for (int i = 0; i < enemyCount; i++) if(hitEnemyIndex != i) enemies[i].draw(dg);

                    if (playerBlocked) player.finishFence();
                    
                    return this;
                }

            }
            else
            {
                // Stop vibrate here
                if(GameCanvas.vibrationOn) DeviceControl.stopVibra();

                player.finishFence();

                level.needsRedraw = true;
                // A life is taken only after the blink ends, so the status bar shows the old count
                // during it.
                BlockBoard.lives--;
                hitEnemyIndex = NO_VALUE;
                hitPestIndex = NO_VALUE;
                playerBlocked = false;
                hitPending = false;
                timer = 0;
            }
            
            // The last life was just taken?
            if(BlockBoard.lives <= 0)
            {
                // Game over
                return new IntroScreen(BlockBoard.score, false);
            }

            // Move the player to a non-fenced position
            while(true)
            {
                // Generate random coordinates
                int rand = Math.abs(level.random.nextInt());
                // Scales a non-negative random int to a column. For example, 1,073,741,823 /
                // (2,147,483,647 / 20) gives column 10 on a 20-column board.
                player.column = rand / (Integer.MAX_VALUE / level.columns);
                rand = Math.abs(level.random.nextInt());
                player.row = rand / (Integer.MAX_VALUE / level.rows);
                
                // Find out if the tile is not taken already
                short block = level.getBlock(player.column, player.row);
                // Retries until it lands on a block value below 24. There is no retry limit, so
                // such a cell must exist.
                if(block < BlockBoard.BLOCK_TYPE_24) break;
            }

            level.markDirty();
        }

        // ============ BEGIN MAIN GAME ROUTINES ============

        // Get the enemy array updated
        boolean hitBarrier = false;
        // A pest hitting a barrier or an enemy being caught makes the player finish the current
        // fence below, with a full redraw.
        for(int i=0; i < pestCount; i++)
        {
            pests[i].update();
            if(pests[i].hitBarrier) { pests[i].hitBarrier = false; hitBarrier = true; }
        }
        for(int i=0; i < enemyCount; i++)
        {
            enemies[i].update();
            if(enemies[i].caught) { enemies[i].caught = false; hitBarrier = true; }
        }

        // If any of the aggressors killed our fenced in area, get the player to finish it
        if(hitBarrier)
        {
            player.finishFence();
            level.needsRedraw = true;
        }

        // Award and show any collected bonus
        if(!level.bonusVisible)
        {
            // Flag the fact that we need to show the bonus
            if(level.bonusPoints != 0)
            {
                // bonusPoints carries collected bonus points and is moved into the score once. A
                // collected bonus adds 100, which is shown as "Bonus 100" for 10 frames.
                // score is static on BlockBoard, so the points carry over to later
                // boards.
                bonusActive = level.bonusPoints;
                bonusTimer = 10;
                level.score += level.bonusPoints;
                level.bonusPoints = 0;
            }

            // Hidden once levelScore is set, so it does not overlap the results text.
            if(bonusActive != 0 && levelScore == NO_VALUE)
            {
                // Display the bonus text
                if(bonusTimer-- > 0) g.drawString("Bonus " + bonusActive, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
                else { level.needsRedraw = true; bonusActive = 0; }
            }
        }

        // Check if we won the level
        if(player.fenced >= ((level.cellCount * targetPercent) / 100))
        {
            // Plot our percentage as victory message and add any extra percent to the score
            if(levelScore == NO_VALUE)
            {
                // Computed once per level as half the cells beyond the target. For example, 600
                // cells at 25% need 150, so 170 fenced gives 10. timeBonus is the time left at
                // that moment.
                levelScore = (player.fenced - ((level.cellCount * targetPercent) / 100)) / 2;
                timeBonus = level.timeLeft;
                level.needsRedraw = true;
            }
            // The results stay up for 30 frames. After that, clearing level 20 wins the game, and
            // the game also ends after level 2 while GameCanvas.paused is set.
            timer++;

            // Display our percentage for a few seconds and fill bonus time
            if(timer > 30)
            {
                // Check for a win condition
                if((level.level + 1) > 20 || (GameCanvas.paused && level.level == 2))
                {
                    // Game over
                    return new IntroScreen(BlockBoard.score, true);
                }
                else
                {
                    // Reset the timer
                    timer = 0;

                    // The target rises by 5 after each even level: 25 for levels 1-2, 30 for 3-4,
                    // and so on up to 70 for 19-20.
                    try
                    {
                        // Boost the difficulty by increasing the target percentage
                        if(level.level % 2 == 0) targetPercent += 5;
                        // Both bonuses go into the static score before levelScore is reset, so the
                        // new board starts with no pending result.
                        level.score += timeBonus;
                        level.score += levelScore;
                        levelScore = NO_VALUE;
                        // The next level number is read from the old board before the board is
                        // replaced.
                        level = new BlockBoard(level.level + 1);

                        // Create a new player
                        player = new FenceBuilder(level, 0, 0);
                        
                        // Increase the # of enemies every so often
                        if(level.level % 3 == 0)
                        {
                            // Counts grow on levels 3, 6, 9 and so on. Pests grow first when the
                            // two counts are equal, otherwise enemies.
                            if(pestCount == enemyCount) pestCount++;
                            else enemyCount++;
                        }
                        
                        // Add more enemies for every level
                        for(int i = 0; i < pestCount; i++) pests[i] = new Rabbit(level, level.columns >> 1, level.rows >> 1);
                        // Every character is recreated at the board centre, because each one was
                        // built with the previous board.
                        for(int i = 0; i < enemyCount; i++) enemies[i] = new Mole(level, level.columns >> 1, level.rows >> 1);
                    }
                    catch(Exception ex) { }

                    return this;
                }
            }
            else
            {
                // Draw the level results onto the screen
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.LEVEL_COMPLETED], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - 15, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.AREA_BONUS] + levelScore, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) + 5, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString(GameCanvas.LOCALIZED_TEXT[GameCanvas.localeIndex][GameCanvas.TIME_BONUS] + timeBonus, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) + 20, Graphics.BASELINE | Graphics.HCENTER);
            }
            
            return this;
        }

        // Randomly display a bonus in the game
        if(!level.bonusVisible && bonusActive == 0)
        {
            // nextInt() / 2147483 lies in -1000..1000. Absolute values below 5 cover about 21.5
            // million of the 4.29 billion ints, roughly a 1 in 200 chance per frame.
            if(Math.abs(level.random.nextInt() / 2147483) < 5)
            {
                // Generate random coordinates and make sure it's a bonus tile
                int x = Math.abs(level.random.nextInt());
                level.bonusColumn = x / (Integer.MAX_VALUE / level.columns);
                int y = Math.abs(level.random.nextInt());
                level.bonusRow = y / (Integer.MAX_VALUE / level.rows);
                // Only block values 10 to 13 can hold a bonus. bonusTimer and animFrame are reset
                // even when the cell is not one of these.
                if(level.getBlock(level.bonusColumn, level.bonusRow) >= BlockBoard.BLOCK_TYPE_10 && level.getBlock(level.bonusColumn, level.bonusRow) <= BlockBoard.BLOCK_TYPE_13)
                    level.bonusVisible = true;
                
                // Setup the frame and length of the animation
                bonusTimer = 50;
                animFrame = 1;
            }
        }

        // Will we animate the bonus?
        if(level.bonusVisible)
        {
            // Make sure the block is visible
            level.drawAround(level.bonusColumn, level.bonusRow, dg);
            
            // Draw the appropriate animation frame
            sprites.draw(dg,(level.bonusColumn * level.cellSize) - (level.cellSize >> 1) + 1, (level.bonusRow * level.cellSize) - (level.cellSize >> 1) + level.boardTop,
                         (animFrame * level.tileSize), (animFrame * level.tileSize) + level.tileSize);

            // End the animation when its time runs out
            if(bonusTimer-- < 0)
            {
                // The test uses the value before decrementing, so starting from 50 the bonus stays
                // about 52 frames before it is hidden and its cell repainted.
                level.bonusVisible = false;
                level.drawAround(level.bonusColumn, level.bonusRow, dg);
            }

            // Increment the frame value every third iteration
            if((bonusTimer % 3) == 0)
            {
                // Advances whenever bonusTimer is a multiple of 3, cycling through frames 1, 2 and
                // 3.
                if(++animFrame > 3) animFrame = 1;
            }

            // Used bonus
            if(player.column == level.bonusColumn && player.row == level.bonusRow)
            {
                level.drawAround(level.bonusColumn, level.bonusRow, dg);
                // The 100 points reach the score on the next frame, through the bonusPoints check
                // above.
                level.bonusPoints += 100;
                level.bonusVisible = false;
                bonusTimer = 0;
            }
        }

            // Characters are drawn after the bonus so they appear on top of it.
            for(int i = 0; i < pestCount; i++) pests[i].draw(dg);
            for(int i = 0; i < enemyCount; i++) enemies[i].draw(dg);

        // Move the player and update movements
        if ((keyState & DIR_UP) != 0) player.move( 0,-1);
        else
        if ((keyState & DIR_DOWN) != 0) player.move(0,1);
        else
        if ((keyState & DIR_LEFT) != 0) player.move(-1,0);
        else
        if ((keyState & DIR_RIGHT) != 0) player.move(1,0);
        else player.move(0,0);

        // Make the fence
        if((keyState & FIRE_FLAG) != 0) player.beginFence();
        
        // Draw the player and the fence
        player.draw(dg);

        // Check collision with enemies
        for(int i = 0; i < pestCount; i++)
        {
            // Reassigned for every character checked, so on a hit it refers to that character. A
            // character on the unfinished fence kills the player just as contact does.
            playerBlocked = player.hasFenceAt(pests[i].column, pests[i].row);
            if((player.column == pests[i].column && player.row == pests[i].row) || playerBlocked)
            {
                hitPending = true; timer = 0;
                hitPestIndex = i;

                // Vibrates at level 80 for 1000 ms, only when GameCanvas.vibrationOn is set. It is
                // stopped when the blink ends.
                if(GameCanvas.vibrationOn) DeviceControl.startVibra(80, 1000);
                return this;
            }
        }
        for(int i = 0; i < enemyCount; i++)
        {
            playerBlocked = player.hasFenceAt(enemies[i].column, enemies[i].row);
            // A hiding enemy is ignored for direct contact but still kills when it reaches the
            // fence.
            if(((player.column == enemies[i].column && player.row == enemies[i].row) && !enemies[i].hiding) || playerBlocked)
            {
                hitPending = true;
                hitEnemyIndex = i;
                timer = 0;

                if(GameCanvas.vibrationOn) DeviceControl.startVibra(80, 1000);
                return this;
            }
        }

        // Check for time out (game over)
        if(level.timeLeft <= 0)
        {            
            // Game over
            return new IntroScreen(BlockBoard.score, false);
        }

        return this;
    }

    public Screen onKey(int eventCode, int keyCode)
    {
        // eventCode 0 is a press and 1 a release. Soft keys are handled on press, before the pause
        // check, so they work while paused.
        switch(eventCode)
        {
            // Key pressed
            case 0:
                switch(keyCode)
                {
                    // Soft key opens the menu
                    case -7:
                        return new MenuScreen();

                    // Pause the level
                    case -6:
                        // Pausing is refused while timer is counting the intro, blink or results.
                        // A press in state 2 asks run() to resume; a press in state 1 does
                        // nothing.
                        if(level.pauseState == 0 && timer == 0) // can only pause during gameplay
                            level.pauseState = 1;
                        if(level.pauseState == 2)
                            level.pauseState = 3;

                        // Doesn't matter which state, just return
                        return this;

                    default: break;
                }
                break;

            default: break;
        }

        // Ignore all other action when paused
        if(level.pauseState > 0) return this;

        // Convert keyCode into gameAction
        int gameAction = GameCanvas.instance.getGameAction(keyCode);

        // Update the movement key state
        switch(eventCode)
        {
            // Key pressed
            case 0:
                switch (gameAction)  
                {  
                    case Canvas.UP:
                        // OR-ing keeps other held keys set. run() still moves in one direction per
                        // frame, preferring up, down, left, then right.
                        keyState |= DIR_UP;    
                        break;
                                                
                    case Canvas.DOWN:
                        keyState |= DIR_DOWN;
                        break;

                    case Canvas.LEFT:
                        keyState |= DIR_LEFT;
                        break;

                    case Canvas.RIGHT:
                        keyState |= DIR_RIGHT;
                        break;

                    case Canvas.FIRE:
                        keyState |= FIRE_FLAG;
                        break;
                }
                break;
                
            // Key released: clear the value
            case 1:
                // Releases that arrive while paused never reach this point, so a key held when
                // pausing stays set after resuming.
                switch(gameAction)
                {
                    case Canvas.UP:
                        keyState &= ~DIR_UP;
                        break;

                    case Canvas.DOWN:
                        keyState &= ~DIR_DOWN;
                        break;

                    case Canvas.LEFT:
                        keyState &= ~DIR_LEFT;
                        break;

                    case Canvas.RIGHT:
                        keyState &= ~DIR_RIGHT;
                        break;

                    case Canvas.FIRE:
                        keyState &= ~FIRE_FLAG;
                        break;
                }
                break;
        }
        
        return this;
    }
}
