package com.nordatra.rd2.ucontroller.game;

import android.content.Context;
import android.media.MediaPlayer;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.engine.InputCommand;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Controller for a game: it routes the user input to the scene and plays the music and sound effects.
 * It should be extended and fleshed out with your own business logic.
 *
 */
public abstract class GameController extends SceneNode {

    private MediaPlayer musicPlayer;

    private MediaPlayer sfxPlayer;
    /**
     * This flag is static, so it is shared by every controller. It is set by pause and cleared by
     * resume and by AbstractMain.onResume.
     */
    protected static boolean paused = false;

    public final void playMusic(int music_id)
{

       // A different id stops the current track first. The same id still builds a new player, so
       // the track restarts from the beginning.
       if(currentMusicId!=music_id){
        stopMusic();
       }
        
       MediaPlayer tmp = MediaPlayer.create(context, music_id);

        // create returns null on failure. In that case the old player is kept, but currentMusicId
        // still takes the new id.
        if(tmp != null) {
           if(musicPlayer != null){
        	   musicPlayer.stop();
        	   musicPlayer.release();
           }
        	musicPlayer = tmp;
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
        
        currentMusicId=music_id;

    }

    //Use to decide whether to stop the current sfx and change to a new one
    private int currentSfxId = 0;
    public final void playSfx(int sfx_id, boolean changeLoop){
    	
    	//a looping request for the sfx id already set is ignored
    	if(!changeLoop || sfx_id != currentSfxId){
	    	if(sfxPlayer != null && sfxPlayer.isPlaying()){
	    		sfxPlayer.stop();
	        	sfxPlayer.reset();
	    	}
	    	if(sfxPlayer != null) sfxPlayer.release();
	    	
	        currentSfxId = sfx_id;
	        sfxPlayer = MediaPlayer.create(context, sfx_id);
	        
	        if(sfxPlayer!=null) {
	        	if(changeLoop) sfxPlayer.setLooping(true);
	        	
	        	sfxPlayer.start();
	        }
    	}
    }
    
    public final void stopSfx(){

    	if (sfxPlayer != null){
    		sfxPlayer.stop();
    	}
    	
    	// Resetting the id to 0 lets the next looping request for the same id start again.
    	currentSfxId = 0;
    }
    
    public final void stopMusic() {

    	if(musicPlayer != null)
    		musicPlayer.stop();
    }

    public GameRenderer renderer;
    protected Context context;
    protected AbstractMain activity;
    protected GameScene scene;
    boolean ready = false;
    protected boolean active = false;
    int currentMusicId=0;
    
    public final void render(GL10 gl) {
    	
    	scene.draw(gl);
    }

    /**
     * Receives the user input command and routes it to the appropriate scene.
     * @param command The type of command from user
     * @param x The X coord of the input command
     * @param y The Y coord of the input command
     * @return true if the processing was successful
     */
    public final boolean handleCommand(InputCommand command, int x, int y) {
        boolean rt = false;

        // STOP_SFX and START_SFX are handled here and return false. Every other command goes to
        // the scene, which must already be set.
        switch (command) {
            case STOP_SFX:
                stopSfx();
            break;
            case START_SFX:
            	if(sfxPlayer != null){
            		// A stopped MediaPlayer must be prepared again before start will play.
            		try {
            			sfxPlayer.prepare();
            		} catch (IllegalStateException | IOException e) {
            			// not stopped: start plays it as it is
            		}
            		sfxPlayer.start();
            	}
            break;
            default: rt = scene.handleInput(command, x, y); break;
        }

        return rt;
    }

    public final boolean isSfxPlaying(){
    	return sfxPlayer != null && sfxPlayer.isPlaying();
    }
    
    public final int getCurrentSfxId(){
    	return currentSfxId;
    }
    
    public final void startSceneTimer() {
        scene.startTimer();
    }

    /**
     * Calls the scene logic to process the user's back button processing
     * @return true if the back button is blocked
     */
    public final boolean isBackBlocked() {
        return scene.isBackBlocked();
    }

    public final void pause(){

    	// The scene is notified before the audio stops. The paused flag is set only after the
    	// connection has been cycled.
    	scene.onPause();
    	
    	//Stop music and sfx if they are playing
    	if(musicPlayer != null)
    	{
    		musicPlayer.stop();
    	}
    	
    	if(sfxPlayer != null)
    	{
    		sfxPlayer.stop();
    	}

        if(ControllerHolder.getInstance() != null){
            ControllerHolder.getInstance().disconnect();
            
            //reconnect when no URI is pending
            if(AbstractMain.pendingUri == null){
                ControllerHolder.getInstance().reconnect();
            }
        }
    	paused = true;
    }
    
    public final void resume() {

        if(musicPlayer != null) {
            if(AbstractMain.pendingUri == null){
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
            }
            else {
                // A stopped MediaPlayer must be prepared again before start will play.
                try {
                    musicPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                musicPlayer.start();
            }
        }
    	paused = false;
    }

	/**
	 * AbstractMain.onTouchEvent writes this before each pointer's commands.
	 */
	public int pointerCount = 0;


    /**
     * Invoked by GameScene.onBack().
     */
    public abstract void onBack();
}
