package com.nordatra.rd2.ucontroller.game;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.Sprite;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.engine.InputCommand;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class abstracts the scene element of the game object. It is responsible for receiving user input
 * for the items on the scene.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class GameScene extends Sprite {

    protected int counter = 0;
    public boolean timeUp = false;
    
    private ArrayList entries = new ArrayList();
    
    public GameController gameController;
	
    /**
     * Constructor for the scene object. Determines its parent(and therefore its rendering layer)
     * @param parent The scene graph node to which this transform will be attached
     * @param renderer The renderer that owns the scene graph
     * @param context The Android context
     */
    public GameScene(SceneNode parent, GameRenderer renderer, Context context, GameController gc) {
        super(parent, renderer, context, null, 0f, 0f, 0f);
        gameController = gc;
    }

	/**
     * Processes the input from the user. This is implemented locally on a scene specific basis.
     * @param command The type of command from user
     * @param x The X coord of the input command
     * @param y The Y coord of the input command
     * @return true if the processing was successful
     */
    public abstract boolean handleInput(InputCommand command, int x, int y);

    /**
     * Called by the controller when the game pauses
     */
    abstract public void onPause();

    // This requires the scene's parent node to be a GameController. Any other parent throws
    // ClassCastException.
    public void onBack() {
        ((GameController) parent).onBack();
    }

    // Sets timeUp after three seconds
    public void startTimer() {
        // Each call starts a new Timer, which its task ends. timeUp is then written from that
        // Timer's own thread, not the UI thread.
        Timer readyTimer = new Timer();
        TimerTask readyTimerTask = new ReadyTimerTask(this, readyTimer);
        readyTimer.schedule(readyTimerTask, 3000);
    }

    //Change this to properly implement your intended back button responses
    public static boolean isBackBlocked() {
    	// Because this method is static, a subclass method with the same signature only hides it.
    	// Calls through a GameScene reference, as in GameController.isBackBlocked, always run this
    	// one and get false.
    	return false;
    }
}
