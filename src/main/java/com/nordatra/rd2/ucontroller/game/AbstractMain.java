package com.nordatra.rd2.ucontroller.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordatra.rd2.ucontroller.DrawableIds;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.engine.InputCommand;

import java.util.Calendar;

/**
 * This class is the Android Activity class and should only be responsible for managing Android specific
 * events. All input processing should be done in the Controller.
 *
 */
public abstract class AbstractMain extends Activity
                            implements SensorEventListener,
                            GestureDetector.OnGestureListener,
                            View.OnClickListener  {

	protected ImageView overlayView;
	protected ImageView overlayViewTwo;
	protected GLSurfaceView glView;
	protected GameRenderer renderer;
	protected GameController controller;

	protected boolean touchTrackingPaused = false;
	protected boolean inputLocked = false;

	protected Calendar calendar = Calendar.getInstance();

	/**
	 * When set, a single tap opens this URI in a viewer, and onPause then skips finishing the
	 * activity. onResume clears it again.
	 */
	public static Uri pendingUri = null;
	
	SensorManager sensorManager;

	/**
	 * Override method to create the Activity
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Request to turn off the window's title bar. This must come before setting the layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Make the app full-screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Create the OpenGL surface view to draw our content on and set attributes on it

        glView = new GLSurfaceView(this);
        // Eight bits for each of red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        // The alpha channel goes with the translucent surface format set next, so the GL surface
        // can be see-through.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        //Tell the window manager to use the gl view for the content of this activity
        getWindow().addContentView(glView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        //Tell the GL surface to give this activity the focus
        glView.requestFocus();
        glView.setFocusableInTouchMode(true);
        
        //Get the screen metrics for the renderer
    	DisplayMetrics metrics = new DisplayMetrics();
        
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The renderer gets the full display size in pixels, read before the GL surface is drawn.
        renderer = new GameRenderer(this, metrics.widthPixels, metrics.heightPixels);
        glView.setRenderer(renderer);

        //Create the overlay images, hidden at first
        
        overlayView = new ImageView(getApplicationContext());
        // Both overlays use the same drawable and start hidden. They are added after the GL view,
        // so they are drawn over it.
        overlayView.setImageDrawable(getResources().getDrawable(DrawableIds.drawableId));
        overlayView.setVisibility(View.INVISIBLE);

        // Overlay attached to the window
        this.getWindow().addContentView(overlayView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        overlayViewTwo = new ImageView(getApplicationContext());
        overlayViewTwo.setImageDrawable(getResources().getDrawable(DrawableIds.drawableId));
        overlayViewTwo.setVisibility(View.INVISIBLE);

        // Overlay attached to the window
        this.getWindow().addContentView(overlayViewTwo, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));        

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gestureDetector = new GestureDetector(this);
        
        //Create a Sensor Manager and register the Accelerometer as its listener. This source listens to
        //changes in accelerometer data and dispatches them to AbstractMain.onSensorChanged().
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Without a sensor service, no accelerometer events are delivered and onSensorChanged is
        // never called.
        if(sensorManager != null)
        	sensorManager.registerListener(this,
        			sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
        			SensorManager.SENSOR_DELAY_GAME);
        
    }
	
	public abstract GameController createController();
	
	/**
	 * Handle touch gestures
	 */
	protected GestureDetector gestureDetector;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Dispatch fling gestures to the controller
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
        if(controller != null)
		{
        	// The larger velocity component picks the axis. For example, velocityX -900 and
        	// velocityY 300 give SCROLL_LEFT. Equal magnitudes count as vertical.
        	if(Math.abs(velocityX) > Math.abs(velocityY)) {
            	if(velocityX > 0) controller.handleCommand(InputCommand.SCROLL_RIGHT, 0, 0);
            	else controller.handleCommand(InputCommand.SCROLL_LEFT, 0, 0);
        	}
        	else {
        		if(velocityY > 0) controller.handleCommand(InputCommand.SCROLL_DOWN, 0, 0);
        		else controller.handleCommand(InputCommand.SCROLL_UP, 0, 0);
        	}			
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		if(controller != null) controller.handleCommand(InputCommand.LONG_TAP,
				(int) e.getX(),
				(int) e.getY());
	}

	/**
	 * Scroll gestures are not handled
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

        if(controller != null)
        	controller.handleCommand(InputCommand.TAP, (int)e.getX(), (int)e.getY());

        // The tap goes to the controller before the pending URI is opened.
        if(pendingUri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, pendingUri));
        }
        return false;
	}

	
	//========================
	// Touch event processing
	//========================
	
	/**
	 * Send the necessary touch commands to the controller unless input is locked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When input is locked, neither the controller nor the gesture detector sees the event,
		// and this returns false.
		boolean result = false;
		if(!inputLocked) { //If the input is not locked, send touch event data 
			if(controller != null) {
				// Paused tracking skips only the per-pointer MOVE commands. The gesture detector
				// below still runs, so taps, long presses and flings still reach the controller.
				if(!touchTrackingPaused) {

					int nPointers = event.getPointerCount();

					for(int j=0;j<nPointers;j++) {
						int x = (int)event.getX(j),
							y = (int)event.getY(j);

						// Each pointer's commands see the total pointer count. For example, with
						// two fingers down, both pointers are sent with pointerCount 2.
						controller.pointerCount = nPointers;

						// Every pointer first gets a MOVE with its own coordinates. It then gets
						// MOVE_DONE on an up action or a second MOVE on a down action, according
						// to the action code.
						if(j==0) { // first finger touched
							controller.handleCommand(InputCommand.MOVE, x, y);

							if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_POINTER_UP) {
								controller.handleCommand(InputCommand.MOVE_DONE, x, y);
							}
							else if (event.getAction() ==  MotionEvent.ACTION_DOWN || event.getAction() ==  MotionEvent.ACTION_POINTER_DOWN) {
								controller.handleCommand(InputCommand.MOVE, x, y);
							}
						}
						else { // second finger moved or touched
							controller.handleCommand(InputCommand.MOVE, x, y);

							if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) { // second finger up
								controller.handleCommand(InputCommand.MOVE_DONE, x, y);
							}
							else if ( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_POINTER_DOWN ) {
								controller.handleCommand(InputCommand.MOVE, x, y);
							}
						}
					}
				}

				controller.isBackBlocked();
			}
			// This runs whether or not a controller exists; gestureDetector is created in onCreate
			// for that reason.
			result = gestureDetector.onTouchEvent(event);
		}

		return result;
	}

    public void onClick(View v) {
	}

	@Override
    public void onSensorChanged(SensorEvent event) {
	}

	@Override
	protected void onResume()
    {
    	super.onResume();
        // The shared paused flag is cleared on every resume.
        GameController.paused = false;

        if(glView != null && !glView.isShown()) glView.onResume();
        
        // Coming back from a URI viewer clears the URI, so the next onPause finishes the activity
        // as usual.
        if(pendingUri != null){
            if(renderer != null) renderer.resumeScene();
            pendingUri = null;
        }
    }

    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	// With no URI pending, leaving the activity pauses GL and the controller (which stops
    	// audio and cycles the connection), stops the accelerometer and then finishes the
    	// activity. With a URI pending, the activity stays so the user can come back from the
    	// viewer.
    	if(pendingUri == null) {
    		if(glView != null) glView.onPause();
            if(controller != null)
            	controller.pause();
            if(sensorManager != null) sensorManager.unregisterListener(this);

            finish();
        }

        if(renderer != null) renderer.pauseScene();
    }

	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
