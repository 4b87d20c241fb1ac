package com.nordatra.rd2.ucontroller.graphics;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordatra.rd2.ucontroller.game.AbstractMain;
import com.nordatra.rd2.ucontroller.game.GameController;
import com.nordatra.rd2.ucontroller.graphics.animation.AnimationState;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x renderer that sets up camera and projection and draws the
 * scene supplied by the game controller.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    
	Vector sprites = new Vector();
	int w = 0;
	int h = 0;
	int designWidth = 0;
	int designHeight = 0;
	float ratio = 0;
	
	int touchCountA = 0;
	int touchCountB = 0;
	
	float [] clearColor = {0,0,0,0};
	
	AnimationState as = new AnimationState();
	
	static float tX = 0.0f;
	static float tY = 0.0f;
	static float tZ = 0.0f;
	static float eZ = 500.0f;
    /**
     * Static, so every renderer shares it; the constructor resets it to 0.
     */
    protected static float anglez = 0.0f;
	
	public static float getAnglez() {
		return anglez;
	}

	
	MediaPlayer music = null;
	
	GameController scene;
	/**
	 * Kept so sprites can create textures through renderer.gl; it is only usable on the GL thread
	 * after onSurfaceCreated.
	 */
	GL10 gl;

	private boolean whiteBackground = true;
	
	Context context;
	
	public final int getDesignWidth()
	{
		return designWidth;	
	}
	
	
	public final int getDesignHeight()
	{
		return designHeight;	
	}
	
	AbstractMain main;

	
	
	/**
	 * The design size is only stored for the getters; the viewport uses the real surface size from
	 * onSurfaceChanged.
	 */
	public GameRenderer (AbstractMain xmain, int xDesignWidth, int xDesignHeight) {
		//Get the current context
		context = xmain.getApplicationContext();
		designWidth = xDesignWidth;
		designHeight = xDesignHeight;
		main = xmain;
		anglez = 0;
	}

	public final void pauseScene()
	{
		if (scene != null)
		{
			
			scene.pause();
		}
}
	public final void resumeScene()
	{
		if (scene != null)
		{
			scene.resume();
		}
}
	/**
	 * onDrawFrame gets called for every frame 
	 * Update the scene here
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		// Clear color and depth buffers using clear-value set earlier
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// GLSurfaceView calls onSurfaceCreated and onSurfaceChanged before the first frame, so
		// scene is set by the time this runs.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// reset the matrix
		gl.glLoadIdentity();
				
		// When using GL_MODELVIEW, you must set the view point
		GLU.gluLookAt(gl, 0, 0, 10, 0, 0, 0, 0f, 1f, 0f);

		// Rotates the scene by anglez degrees about the z axis, which is the line of sight here.
		gl.glRotatef(anglez, 0, 0, 1f);
		// Both arrays are enabled once per frame; sprites only set their pointers.
		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
		
		scene.render(gl);
		
	}
	
	static float sizeX = 100.0f;
	static float sizeY = 100.0f;
	
	/**
	 * Called when the dimensions of the surface have changed for example when the device rotates from landscape to portrait mode
	 * Note that ratio, along with the "frustum" matrix mode provides correct scaling. 
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// install perspective and viewport into the specified GL context based on the current width and height
		// note: you must repeat this setting to GL_PROJECTION when updating matrices
		gl.glViewport(0, 0, width, height);
		w = width;
		h = height;
		// Float division, e.g. 800x480 gives 1.667; a height of 0 gives Infinity or NaN.
		ratio = (float) w / h;

        // switch to the projection matrix to set up the camera
		gl.glMatrixMode (GL10.GL_PROJECTION);
		// reset identity matrix, effectively removing any changes
		gl.glLoadIdentity();
		
	    // The x range of ±ratio keeps pixels square. Near 3 and far 50 with the eye at z=10 means
	    // only world z from 7 down to -40 is drawn.
	    gl.glFrustumf(-ratio, ratio, -1.0f, 1.0f, 3, 50);

	    // start interpolation timer for scene
	    scene.startSceneTimer();
	    
	}

	/**
	 * Called when surface is created or recreated
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		//assign gl convenience reference
		this.gl = gl;
		
		// Create new scene
		scene = main.createController();
		
		// dithering is enabled by default, we should disable it (if we don't plan to use it)
		gl.glDisable( GL10.GL_DITHER );			//disable dithering
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST );
		
		if (whiteBackground) {
			gl.glClearColor(1f, 1f, 1f, 1f);
		}
		else {
			gl.glClearColor(0f, 0f, 0f, 0f);
		}
		
		gl.glShadeModel( GL10.GL_SMOOTH );		// color shading mode for polygon rendering
		gl.glEnable( GL10.GL_DEPTH_TEST );		// enable depth testing
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled and the destination is scaled by 1 - source alpha, which
		// suits premultiplied colours.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
	    gl.glEnable( GL10.GL_TEXTURE_2D );		//Enable Texture Mapping
	}
}
