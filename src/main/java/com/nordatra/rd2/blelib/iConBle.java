/*
 * Runs a full-screen remote-control activity that turns touches, accelerometer tilt and button
 * taps into a shared StatusListener, which buildCommand packs into five bytes. By default a finger
 * in the left zone slides the throttle control, and one in the right zone moves a stick held
 * inside a circle of maxRadius whose offset updateAxes maps to four direction amounts;
 * useRightStick swaps these roles. onCreate scales the dp constants by screen density and starts
 * BLE scanning, and the first onWindowFocusChanged fixes the stick geometry. Recording appends
 * timed touch and tilt frames to recorder and the Step lists, which playback hands to two
 * StepSenderThread instances posting to uiHandler.
 */
package com.nordatra.rd2.blelib;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.midavan.robovation.icontroller.Channel;
import com.midavan.robovation.icontroller.DrawableResIds;
import com.midavan.robovation.icontroller.LayoutResIds;
import com.midavan.robovation.icontroller.Recorder;
import com.midavan.robovation.icontroller.ResourceIds;
import com.midavan.robovation.icontroller.Step;
import com.midavan.robovation.icontroller.StatusListener;
import com.midavan.robovation.icontroller.StepSenderThread;
import com.midavan.robovation.icontroller.screen.BasicScreen;

import java.util.ArrayList;

/**
 * One instance serves as click, long-click and sensor listener, and also as the control source and
 * connect callback passed to BleManager.initWithControl in onCreate.
 */
public class iConBle extends BasicScreen
		implements SensorEventListener, View.OnClickListener, View.OnLongClickListener, ControlSource, ConnectListener {

	final String deviceName = "UTICO";

	/**
	 * When true, tilt drives the stick in onSensorChanged, and handleTouch skips its release
	 * handling and its default right-zone stick handling.
	 */
	protected boolean sensorControlEnabled= false;
	protected boolean connectionPending= false;

	protected String connectHint = "Please plug in iController!!";
	
	private final boolean hasLegacyFlag = false;
	private final boolean hasModernFlag = true;
	/**
	 * Set in onCreate from the display metrics and used there to turn the dp-sized zone, radius
	 * and scale constants into pixels.
	 */
	public float screenDensity= 0;

	/**
	 * onCreate replaces this object with BleManager's controlState when BLE is enabled, so both
	 * then read and write the same state.
	 */
	protected StatusListener controlState = new StatusListener();
	public ImageButton leftStick;
	public ImageButton rightStick;
	private ImageButton anchorButton;

	/**
	 * Holds the requested screen orientation; onSensorChanged negates both tilt axes whenever it
	 * is nonzero.
	 */
	protected int invertSign = 0;
	/**
	 * Screen left of indexButton, captured on the first trim change; 0 means not yet captured, so
	 * updateIndexLayout reads it again.
	 */
	protected int indexLeft = 0;
	/**
	 * Pixel shift of the trim marker at a trimLevel of plus or minus 32; starts as dp and is
	 * scaled in onCreate.
	 */
	protected int indexStep = 28;
	protected ImageButton indexButton;

	/**
	 * Passed to both playback threads, which post message 1 for touch frames and 2 for tilt
	 * frames.
	 */
	public final Handler uiHandler= new PlaybackHandler(this);

	/**
	 * Half extent of the throttle control, taken from rightStick's width; zero until the first
	 * window focus.
	 */
	int stickHalfHeight = 0;
	int stickHalfSize = 0;
	/**
	 * Vertical travel of the throttle control in pixels; minY is full throttle and maxY is zero
	 * throttle. Both are replaced at first focus by the centres of anchorButton and rightStick.
	 */
	int minY = 100;
	int maxY = 225;
	/**
	 * Initialised while stickHalfHeight is still 0, so it starts at maxY; onWindowFocusChanged
	 * resets it to the measured maxY.
	 */
	private int stickTargetY= maxY- stickHalfHeight;
	int stickOffsetX = 0;
	int stickOffsetY = 0;
	/**
	 * Centre of the direction stick at rest, measured once at first focus; stick offsets and tilt
	 * values are added to it.
	 */
	int stickCenterX = 0;
	int stickCenterY = 0;
	/**
	 * Multiplier from accelerometer units to pixels of stick offset, scaled by density in
	 * onCreate.
	 */
	int sensorScale = 7;
	/**
	 * Radius in pixels that bounds stick and tilt offsets and divides them into 0..1 amounts.
	 */
	protected int maxRadius= 60;
	/**
	 * Tilt offsets inside this square around zero are forced to zero in onSensorChanged.
	 */
	int deadZone= 10;

	/**
	 * Touch zones: the throttle zone lies left of leftZoneEnd and the stick zone right of
	 * rightZoneStart, both between zoneTop and zoneBottom. Values are dp, scaled in onCreate and
	 * shifted by the screen offsets at first focus.
	 */
	protected int leftZoneEnd = 200;
	protected int rightZoneStart = 280;
	protected int zoneTop= 50;
	protected int zoneBottom= 270;
	/**
	 * False: the left zone drives throttle and the right zone drives a free stick. True: the right
	 * zone's stick sets throttle from its height and turns from its width, and the left zone
	 * drives up and down.
	 */
	protected boolean useRightStick = false;
	/**
	 * Makes onWindowFocusChanged measure the layout only once.
	 */
	boolean firstStickLayout= true;
	/**
	 * Fraction of the stick radius ignored before an amount starts rising; the remaining range is
	 * stretched back to 0..1.
	 */
	protected float deadZoneRatio= 0.5f;

	/**
	 * Minimum gap in ms between two power-button toggles; 0 lets any later tap through.
	 */
	protected long powerToggleDelay= 0;
	protected long lastPowerToggleTime= 0;

	/**
	 * Threads replaying the recorded touch and tilt frames; cancelled by the play button when it
	 * stops playback.
	 */
	protected StepSenderThread touchPlayback;
	protected StepSenderThread sensorPlayback;
	private boolean recPlayPending= false;

	private SensorManager sensorManager;

	/**
	 * Holds parallel per-frame lists of recorded pointer counts and positions plus tilt values,
	 * with write cursors touchIndex and sensorIndex.
	 */
	protected Recorder recorder= new Recorder();
	
	/**
	 * Step i in eventTimes holds the ms since the touch frame before frame i; sensorEventTimes
	 * does the same for tilt frames.
	 */
	protected ArrayList<Step> eventTimes = new ArrayList<Step>();
	protected ArrayList<Step> sensorEventTimes = new ArrayList<Step>();
	 /**
	  * Time of the last recorded touch frame and tilt frame; reset when recording starts, so the
	  * first gap counts from that moment.
	  */
	 protected long lastEventTime;
	 protected long lastSensorTime;
	 /**
	  * Set by each tilt sample while recording and cleared by each recorded touch; during playback
	  * with tilt on, right-zone touches are handled only while it is false.
	  */
	 protected boolean touchedSinceRecord= false;

	/**
	 * Dispatches on the view id; handleTouch also calls it for ImageButtons under a lifted
	 * pointer. Each toggle flips a state value and swaps which of two images is visible.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.rotate) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// invertSign doubles as the requested orientation. Any value other than
				// SCREEN_ORIENTATION_LANDSCAPE (0) also flips the tilt signs in onSensorChanged.
				invertSign = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				invertSign= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}

			setRequestedOrientation(invertSign);
		} else if (v.getId() == ResourceIds.landing) {
			resetStickPosition();
			controlState.powerOn = false;
			updatePowerIcons();

		} else if (v.getId() == ResourceIds.white_light) {
			// lightState, demoState and turboState alternate between 0 and 1 and end up as single
			// bits of command byte 4.
			if ( controlState.lightState ==0) {
				findViewById(ResourceIds.light).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.light_).setVisibility(View.INVISIBLE);
				controlState.lightState = 1;
			} else {
				findViewById(ResourceIds.light).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.light_).setVisibility(View.VISIBLE);
				controlState.lightState  = 0;
			}
		} else if (v.getId() == ResourceIds.white_demo) {
			if ( controlState.demoState ==0) {
				findViewById(ResourceIds.btn3).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.btn3_).setVisibility(View.INVISIBLE);
				controlState.demoState = 1;
			} else {
				findViewById(ResourceIds.btn3).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.btn3_).setVisibility(View.VISIBLE);
				controlState.demoState  = 0;
			}
		} else if (v.getId() == ResourceIds.white_turbo) {
			if ( controlState.turboState ==0) {
				findViewById(ResourceIds.btn2).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.btn2_).setVisibility(View.INVISIBLE);
				controlState.turboState = 1;
			} else {
				findViewById(ResourceIds.btn2).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.btn2_).setVisibility(View.VISIBLE);
				controlState.turboState  = 0;
			}
		} else if (v.getId() == ResourceIds.lc) {
			// Trim stays within -32..32, which fits command byte 3 and gives updateIndexLayout a
			// full-scale shift at either end.
			if(controlState.trimLevel < 32) controlState.trimLevel++;			
			updateIndexLayout();
		} else if (v.getId() == ResourceIds.rc) {
			if(controlState.trimLevel > -32) controlState.trimLevel--;			
			updateIndexLayout();
		} else if (v.getId() == ResourceIds.pwr_) {
			// Ignores taps that come within powerToggleDelay of the last accepted one.
			if(System.currentTimeMillis() - lastPowerToggleTime > powerToggleDelay){
				lastPowerToggleTime= System.currentTimeMillis();
				BleManager.muteCmd = !BleManager.muteCmd;
				// Recentres the direction stick, then drops the throttle control to maxY.
				recenterStick();
				resetStickPosition();
				updatePowerIcons();
			}
		} else  if (v.getId() == ResourceIds.white_1 && controlState.channel != Channel.CHANNEL_A) {
			if ( controlState.channelAIdle) {
				findViewById(ResourceIds.a_h).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.a_g).setVisibility(View.INVISIBLE);
				controlState.channelAIdle = false;
			} else {
				findViewById(ResourceIds.a_h).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.a_g).setVisibility(View.VISIBLE);
				controlState.channelAIdle= true;
			}

			controlState.channelBIdle = true;
			controlState.channelCIdle = true;

			findViewById(ResourceIds.b_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.b_h).setVisibility(View.INVISIBLE);
			findViewById(ResourceIds.c_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.c_h).setVisibility(View.INVISIBLE);
			controlState.channel = Channel.CHANNEL_A;

		} else  if (v.getId() == ResourceIds.white_2 && controlState.channel != Channel.CHANNEL_B) {
			if ( controlState.channelBIdle) {
				findViewById(ResourceIds.b_h).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.b_g).setVisibility(View.INVISIBLE);
				controlState.channelBIdle = false;
			} else {
				findViewById(ResourceIds.b_h).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.b_g).setVisibility(View.VISIBLE);
				controlState.channelBIdle= true;
			}

			controlState.channelAIdle= true;
			controlState.channelCIdle = true;

			findViewById(ResourceIds.a_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.a_h).setVisibility(View.INVISIBLE);
			findViewById(ResourceIds.c_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.c_h).setVisibility(View.INVISIBLE);
			controlState.channel = Channel.CHANNEL_B;

		} else if (v.getId() == ResourceIds.white_3 && controlState.channel != Channel.CHANNEL_C) {
			if ( controlState.channelCIdle) {
				findViewById(ResourceIds.c_h).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.c_g).setVisibility(View.INVISIBLE);
				controlState.channelCIdle = false;
			} else {
				findViewById(ResourceIds.c_h).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.c_g).setVisibility(View.VISIBLE);
				controlState.channelCIdle= true;
			}

			controlState.channelAIdle= true;
			controlState.channelBIdle = true;

			findViewById(ResourceIds.b_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.b_h).setVisibility(View.INVISIBLE);
			findViewById(ResourceIds.a_g).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.a_h).setVisibility(View.INVISIBLE);
			controlState.channel = Channel.CHANNEL_C;

		} else if (v.getId() == ResourceIds.white_g) {
			// Turning tilt on registers the accelerometer listener; turning it off unregisters it.
			sensorControlEnabled = !sensorControlEnabled ;
			// release the sticks as if no finger were down
			handleTouch(null);
			if ( sensorControlEnabled ) {
				findViewById(ResourceIds.g_off).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.g_on).setVisibility(View.VISIBLE);
				registerSensors();
			} else {
				findViewById(ResourceIds.g_off).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.g_on).setVisibility(View.INVISIBLE);
				sensorManager.unregisterListener(this);
			}

			// record, just simple
		} else if (v.getId() == ResourceIds.white_rec) {
			// recordStopped false means a recording is running, so this tap stops it and rewinds
			// the cursors. Otherwise recording starts: playback is marked stopped, every recorded
			// list is cleared and both timestamps restart.
			if( controlState.recordStopped == false ) {
				findViewById(ResourceIds.rec_off).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.rec_on).setVisibility(View.INVISIBLE);
				controlState.recording = false;
				controlState.recordStopped = true;
                recorder.touchIndex = 0;
                recorder.playIndex = 0;
                recorder.sensorIndex = 0;
			} else {
				findViewById(ResourceIds.rec_off).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.rec_on).setVisibility(View.VISIBLE);

				controlState.recording = true;
				controlState.recordStopped = false;
				controlState.playingBack = false;
				findViewById(ResourceIds.recplay_off).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.recplay_on).setVisibility(View.INVISIBLE);
				controlState.playbackStopped = true;

				controlState.playingBack = false;
				recorder.touchIndex = 0;
				recorder.playIndex = 0;

				recorder.sensorIndex = 0;

				recorder.touchXs.clear();
				recorder.touchYs.clear();
				recorder.pointerCounts.clear();

				recorder.secondXs.clear();
				recorder.secondYs.clear();
				eventTimes.clear();
				sensorEventTimes.clear();
				recorder.sensorX.clear();
				recorder.sensorY.clear();
				lastEventTime = System.currentTimeMillis();
				lastSensorTime = System.currentTimeMillis();
			}

			// play
		} else if (v.getId() == ResourceIds.white_recplay) {
			recPlayPending= false;

			// playbackStopped false means playback is running, so this tap cancels any threads and
			// rewinds the cursors.
			if(controlState.playbackStopped == false ) {//play cancel
				if (controlState.playingBack == true) {
					if(touchPlayback != null)
						touchPlayback.cancel();

					if(sensorPlayback != null)
						sensorPlayback.cancel();
				}

				findViewById(ResourceIds.recplay_off).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.recplay_on).setVisibility(View.INVISIBLE);
				controlState.playingBack = false;
				controlState.playbackStopped = true;
				recorder.touchIndex = 0;
				recorder.playIndex = 0;

				recorder.sensorIndex = 0;
			} else {//play on
				// Starting playback also ends recording, since the threads iterate the same lists
				// recording appends to.
				findViewById(ResourceIds.recplay_off).setVisibility(View.INVISIBLE);
				findViewById(ResourceIds.recplay_on).setVisibility(View.VISIBLE);
				controlState.playingBack = true;
				controlState.playbackStopped = false;
				findViewById(ResourceIds.rec_off).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.rec_on).setVisibility(View.INVISIBLE);
				controlState.recording = false;
				controlState.recordStopped = true;
				recorder.touchIndex = 0;
				recorder.playIndex = 0;

				recorder.sensorIndex = 0;
				// recorded touches come back as message 1, recorded tilt as message 2
				touchPlayback = new StepSenderThread(eventTimes, uiHandler, 1);
				sensorPlayback = new StepSenderThread(sensorEventTimes, uiHandler, 2);
				touchPlayback.start();
				sensorPlayback.start();
			}
		}

	}

	/**
	 * Maps device axis 1 to screen x and axis 0 to screen y. Example at density 2 (sensorScale 14,
	 * maxRadius 120, deadZone 20): values 3.0 and -1.0 give x 42 and y -14; x lies outside the
	 * dead zone, so both are kept, while 9.8 would give 137 and clamp to 120.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() ==  Sensor.TYPE_ACCELEROMETER && sensorControlEnabled ) {
			int rawSensorX, rawSensorY;
			rawSensorX =(int)( event.values[1]*sensorScale);
			rawSensorX = rawSensorX > maxRadius ? maxRadius : (rawSensorX < -maxRadius ? -maxRadius : rawSensorX);//控制摇杆范围
			rawSensorY =(int)( event.values[0]*sensorScale);
			rawSensorY = rawSensorY > maxRadius ? maxRadius : (rawSensorY < -maxRadius ? -maxRadius : rawSensorY);

			// dead zone around the rest position
			if(deadZone > rawSensorX && rawSensorX > -deadZone && deadZone > rawSensorY && rawSensorY > -deadZone) {
				rawSensorX= 0;
				rawSensorY= 0;
			}

			if(this.invertSign != 0) {
				rawSensorX *= -1;
				rawSensorY *= -1;
			}

			// record only noticeable changes of the tilt
			if (controlState.recording) {
				// A frame is stored only when x or y moves more than one pixel from the last
				// stored tilt frame, so a steady tilt adds nothing.
				if(Math.abs(rawSensorX - lastSensorX) > 1 || Math.abs(rawSensorY - lastSensorY) > 1) {
				long curTime= System.currentTimeMillis();
				sensorEventTimes.add(recorder.sensorIndex, new Step(curTime- lastSensorTime));
				lastSensorTime = System.currentTimeMillis();
				recorder.sensorX.add(recorder.sensorIndex, rawSensorX);
				recorder.sensorY.add(recorder.sensorIndex, rawSensorY);
				recorder.sensorIndex++;

				lastSensorX = rawSensorX;
				lastSensorY = rawSensorY;
				}

				touchedSinceRecord = true;
			}

			// During playback the live tilt neither moves the stick nor changes the amounts.
			if(!controlState.playingBack){
				if(!useRightStick) {
				leftStick.layout(stickCenterX + rawSensorX - stickHalfSize, stickCenterY + rawSensorY - stickHalfSize, stickCenterX + rawSensorX + stickHalfSize, stickCenterY + rawSensorY + stickHalfSize);
				updateAxes(rawSensorX, rawSensorY);
				} else {
				// With useRightStick, tilt moves only the height of rightStick and only the up and
				// down amounts.
				rightStick.layout(anchorButton.getLeft(),stickCenterY+ rawSensorY - stickHalfSize, anchorButton.getRight(), stickCenterY+ rawSensorY +stickHalfSize);
				updateStickAxes(true, rawSensorX , rawSensorY );
				}
			}

		}
	}

	/**
	 * Last tilt values stored in a recording, used by onSensorChanged to skip small changes.
	 */
	int lastSensorX= 0;
	int lastSensorY= 0;

	/**
	 * Same trim step as a click. Returning false leaves the long press unconsumed, so Android
	 * still delivers onClick on release and the trim moves one more step.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == ResourceIds.lc) {
			if(controlState.trimLevel < 32) controlState.trimLevel++;
			updateIndexLayout();
		}else if (v.getId() == ResourceIds.rc) {
			if(controlState.trimLevel > -32) controlState.trimLevel--;
			updateIndexLayout();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(LayoutResIds.layoutResId);
		leftStick = (ImageButton) findViewById(ResourceIds.leftStick);
		rightStick = (ImageButton) findViewById(ResourceIds.rightStick);
		anchorButton = (ImageButton) findViewById(ResourceIds.anchorButton);
		indexButton = (ImageButton) findViewById(ResourceIds.indexButton);
		// every clickable button of the remote goes to onClick and onLongClick
		ViewGroup buttons = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// Only direct children of the root layout get the listeners; nested buttons are not wired
		// here.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			if (button.isClickable()) {
				button.setOnClickListener(this);
				button.setOnLongClickListener(this);
			}
		}

		invertSign = 0;
		screenDensity = getResources().getDisplayMetrics().density;
		// At density 2, leftZoneEnd becomes 400 px, maxRadius 120 px and deadZone 20 px.
		leftZoneEnd= (int)((float) leftZoneEnd * screenDensity);
		rightZoneStart = (int)((float)rightZoneStart * screenDensity);
		zoneTop = (int)((float)zoneTop * screenDensity);
		zoneBottom = (int)((float)zoneBottom * screenDensity);

		maxRadius = (int)((float) maxRadius * screenDensity);
		deadZone = (int)((float)deadZone * screenDensity);
		sensorScale = (int)((float)sensorScale * screenDensity);
		indexStep =(int) ((float)indexStep * screenDensity);

		BluetoothAdapter btAdapter = ((BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Asks the user to turn Bluetooth on when there is no adapter or it is off; BLE setup
		// below still runs.
		if(btAdapter == null || !btAdapter.isEnabled() ) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent,1);
		}
		if(BleManager.hasBleFeature(this)){
			if(BleManager.enableBluetooth(this)){
                // Starts scanning for the named device, then shows a dialog listing the devices
                // found, with cancel and dismiss handlers.
                BleManager.initWithControl(this, this, this).setScanning(true, "UTICO BLE RC CAR");
                    controlState = BleManager.getInstance().controlState;

                    AlertDialog alertDialog= createDialogBuilder().setIcon(DrawableResIds.iconResId).setTitle("Select Ble")
                            .setAdapter(BleManager.getInstance().listAdapter, new BleDeviceSelectListener(this))
                            .setPositiveButton("cancel",new BleCancelListener(this)).create();
                    alertDialog.setCancelable(true);
                    alertDialog.setOnDismissListener(new BleDismissListener(this));
                    alertDialog.show();
			}
		}else{
			Log.i("Bingo", "Your phone/pad do not support Bluetooth BLE!!!");
		}
		// Must be set before registerSensors and the tilt toggle use it; tilt starts off, so
		// nothing registers yet.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerSensors();
	}

	@Override
	protected void onResume() {
		// Re-registers the accelerometer after onStop unregistered it, if tilt control is still
		// on.
		registerSensors();
		super.onResume();
	}

	private void registerSensors() {
		if (sensorControlEnabled) {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onStop() {
		if (sensorControlEnabled) {
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Leaving the screen powers off, drops the throttle, stops scanning and closes the GATT
		// connection.
		controlState.powerOn = false;
		resetStickPosition();
		updatePowerIcons();

		if (BleManager.getInstance() != null) {
			BleManager.getInstance().setScanning(false, null);
			BleManager.getInstance().closeGatt();
		}
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back sends the task to the background instead of finishing the activity, so its
			// state survives.
			moveTaskToBack(true);
			result= true;
		}
		else
		{
			result = super.onKeyDown( keyCode, event );
		}
		return result;
	}


	//Helper method
	private AlertDialog.Builder createDialogBuilder() {
		AlertDialog.Builder builder;
		try {
			// Falls back to the plain constructor when the themed one is missing at runtime.
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		return builder;
	}
	private void updateIndexLayout() {
		// Integer shift, e.g. indexStep 56 and trimLevel 8 give 56*8/32 = 14 px to the left;
		// trimLevel -32 moves the marker 56 px right.
		int indexShift = indexStep * controlState.trimLevel/32;

		if(indexLeft == 0 ) indexLeft = indexButton.getLeft();

		indexButton.layout(indexLeft- indexShift, indexButton.getTop(),
				indexLeft- indexShift + indexButton.getWidth() , indexButton.getBottom());
	}
	private void updatePowerIcons() {
		// The power icon reads on only when connected power is on and BleManager.muteCmd is clear.
		boolean pwrEnable = controlState.powerOn && !BleManager.muteCmd;
		if(pwrEnable)
		{
			findViewById(ResourceIds.pwroff).setVisibility(View.INVISIBLE);
			findViewById(ResourceIds.pwron).setVisibility(View.VISIBLE);
		}else
		{
			findViewById(ResourceIds.pwroff).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.pwron).setVisibility(View.INVISIBLE);
		}
	}

	private void resetStickPosition() {
		// Default layout: the throttle control goes back to maxY. With useRightStick the stick
		// goes to maxY, and because throttle is already 0, updateStickAxes clears all four
		// amounts.
		if(!useRightStick) {
			controlState.throttle = 0f;
			rightStick.layout(anchorButton.getLeft()+anchorButton.getWidth()/2-stickHalfSize, maxY- stickHalfHeight, anchorButton.getLeft()+anchorButton.getWidth()/2+stickHalfSize, maxY + stickHalfHeight);
		} else {
			controlState.throttle = 0f;
			leftStick.layout(stickCenterX - stickHalfSize, maxY - stickHalfHeight, stickCenterX +stickHalfSize, maxY+ stickHalfHeight);
			updateStickAxes(false, 0, 0 );
		}
	}
	/**
	 * Puts the direction stick back at its rest centre without touching throttle.
	 */
	private void recenterStick() {
		if(!useRightStick) {
			leftStick.layout(stickCenterX - stickHalfSize, stickCenterY - stickHalfSize, stickCenterX + stickHalfSize, stickCenterY + stickHalfSize);
		} else {
			rightStick.layout(anchorButton.getLeft()+anchorButton.getWidth()/2-stickHalfSize, stickCenterY - stickHalfSize, anchorButton.getLeft()+anchorButton.getWidth()/2+stickHalfSize, stickCenterY + stickHalfSize);
		}
	}

	/**
	 * Each amount is |offset|/maxRadius, zeroed below deadZoneRatio and otherwise stretched as
	 * (r-0.5)/0.5. Example, maxRadius 120: x 90 gives r 0.75 and rightAmount 0.5, x 120 gives 1.0,
	 * and x 0 zeroes both sides. With zero throttle all amounts are cleared, and axesLocked
	 * freezes them.
	 */
	public final void updateAxes(int x , int y ){
		if( controlState.throttle == 0){
			controlState.downAmount = controlState.upAmount = controlState.leftAmount = controlState.rightAmount = 0;
			return ;
		}

		if (!controlState.axesLocked)
		{
			if(x>0) {
				controlState.rightAmount = (float)Math.abs(1.0*x/maxRadius);
				if(controlState.rightAmount < deadZoneRatio) controlState.rightAmount=0.0f;
				else controlState.rightAmount=(controlState.rightAmount-deadZoneRatio)/(1-deadZoneRatio);

				controlState.leftAmount=0;
			}else {
				controlState.leftAmount= (float)Math.abs(1.0*x/maxRadius);
				if(controlState.leftAmount < deadZoneRatio) controlState.leftAmount=0.0f;
				else controlState.leftAmount=(controlState.leftAmount-deadZoneRatio)/(1-deadZoneRatio);
				controlState.rightAmount = 0;
			}
			if(y>0) {
				controlState.downAmount= (float)Math.abs(1.0*y/maxRadius);
				if(controlState.downAmount < deadZoneRatio) controlState.downAmount=0.0f;
				else controlState.downAmount=(controlState.downAmount-deadZoneRatio)/(1-deadZoneRatio);

				controlState.upAmount =0;
			}else {
				controlState.upAmount = (float)Math.abs(1.0*y/maxRadius);
				if(controlState.upAmount < deadZoneRatio) controlState.upAmount=0.0f;
				else controlState.upAmount=(controlState.upAmount-deadZoneRatio)/(1-deadZoneRatio);
				
				controlState.downAmount = 0;
			}
		}
	}
	/**
	 * Same mapping as updateAxes but for one axis only: isRight false updates left and right from
	 * x, true updates up and down from y. It ignores axesLocked.
	 */
	private void updateStickAxes( boolean isRight , int x , int y){
		if( controlState.throttle == 0){
			controlState.downAmount = controlState.upAmount = controlState.leftAmount = controlState.rightAmount = 0;
			return ;
		}
		if (!isRight){
			if(x>0) {
				controlState.rightAmount = (float)Math.abs(1.0*x/maxRadius);
				if(controlState.rightAmount < deadZoneRatio) controlState.rightAmount=0.0f;
				else controlState.rightAmount=(controlState.rightAmount-deadZoneRatio)/(1-deadZoneRatio);
				
				controlState.leftAmount=0;
			}else {
				controlState.leftAmount= (float)Math.abs(1.0*x/maxRadius);
				if(controlState.leftAmount < deadZoneRatio) controlState.leftAmount=0.0f;
				else controlState.leftAmount=(controlState.leftAmount-deadZoneRatio)/(1-deadZoneRatio);
				
				controlState.rightAmount = 0;
			}
		} else {
			if(y>0) {
			controlState.downAmount= (float)Math.abs(1.0*y/maxRadius);
			if(controlState.downAmount < deadZoneRatio) controlState.downAmount=0.0f;
			else controlState.downAmount=(controlState.downAmount-deadZoneRatio)/(1-deadZoneRatio);
			
			controlState.upAmount =0;
			}else {
			controlState.upAmount = (float)Math.abs(1.0*y/maxRadius);
			if(controlState.upAmount < deadZoneRatio) controlState.upAmount=0.0f;
			else controlState.upAmount=(controlState.upAmount-deadZoneRatio)/(1-deadZoneRatio);
			
			controlState.downAmount = 0;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		return handleTouch( event );
	}
	
	/**
	 * A null event handles no pointers and just runs the release steps below. Returns true when a
	 * stick or the throttle took part in this event.
	 */
	protected final boolean handleTouch( MotionEvent event ) {// main touch event call procedure
		boolean leftStickTouched = false;
		boolean throttleTouched = false;
		boolean rightStickTouched = false;
		
		int touchX;
		int touchY;
		
		if(null != event){
			int touchCount;
			// The recording stands in only where it holds this frame: a replay of nothing leaves
			// touches live.
			boolean replayFrame = controlState.playingBack && recorder.touchIndex < recorder.pointerCounts.size();
				
			if(replayFrame){
				// Only extra pointers come from the recording; pointer 0 is still read from the
				// live event.
				touchCount= recorder.pointerCounts.get(recorder.touchIndex);
			} else
			{
				touchCount= event.getPointerCount();
			}
				
			for( int pIdx = 0 ; pIdx< touchCount; pIdx ++ ) {
				if(replayFrame && pIdx != 0){
					touchX = recorder.secondXs.get( recorder.touchIndex );
					touchY = recorder.secondYs.get( recorder.touchIndex );
				}
				else
				{
					touchX = (int)event.getX(pIdx );
					touchY = (int)event.getY(pIdx );
				}

				// Throttle zone. Example: minY 200, maxY 450 and touchY 300 give throttle
				// (450-300)/250 = 0.6; touches above minY or below maxY clamp to 1.0 or 0.
				if((touchX <leftZoneEnd && touchY < zoneBottom && touchY > zoneTop))
				{
					if(touchY < minY)
						touchY= minY;
					else if(touchY > maxY)
						touchY= maxY;

					if(!useRightStick) {

						rightStick.layout(anchorButton.getLeft(), touchY -  stickHalfHeight, anchorButton.getRight(), stickHalfHeight + touchY);
						controlState.throttle = (float)(maxY- touchY)/(maxY-minY);
						throttleTouched = true;
					} else if(!sensorControlEnabled) {

						rightStick.layout(anchorButton.getLeft(), touchY -  stickHalfHeight, anchorButton.getRight(), stickHalfHeight + touchY);

						int relativeX = touchX - stickCenterX;
						int relativeY = touchY - stickCenterY;

						// Each axis is clamped first, so |relativeX| and |relativeY| stay at most
						// maxRadius; a point beyond the circle is then projected onto it.
						relativeX = relativeX > maxRadius ? maxRadius : (relativeX < -maxRadius ? -maxRadius : relativeX );
						relativeY = relativeY > maxRadius ? maxRadius : (relativeY < -maxRadius ? -maxRadius : relativeY );
						double distance = Math.sqrt( relativeX * relativeX + relativeY * relativeY );
						if( distance > maxRadius){
							//rotate coordinate
							double rotation = Math.atan( 1.0*relativeY/relativeX );
							if(relativeX > 0)
							{
								relativeX = (int)(maxRadius*Math.cos(rotation));
								relativeY = (int)(maxRadius*Math.sin(rotation));
							}
							else
							{
								relativeX = (int)(maxRadius*Math.cos(rotation))*-1;
								relativeY = (int)(maxRadius*Math.sin(rotation))*-1;
							}
						}
						updateStickAxes( true, relativeX, relativeY );
						leftStickTouched = true;
					}
					
				}
				
				// Pointer 0 opens a frame holding its time gap, pointer count and position, and
				// advances touchIndex once. Pointer 1 adds its position to the second-pointer
				// lists at that frame's slot, and further pointers are not recorded.
				if( controlState.recording ) {// record the touch points with their time steps
					if( pIdx > 0){
						if(pIdx == 1){
							recorder.secondXs.add( recorder.touchIndex - 1, touchX );
							recorder.secondYs.add( recorder.touchIndex - 1, touchY );
						}
					}
					else
					{
						long currTime = System.currentTimeMillis();
						eventTimes.add( recorder.touchIndex, new Step( currTime - lastEventTime ));
						lastEventTime = System.currentTimeMillis();
						recorder.pointerCounts.add( recorder.touchIndex, touchCount );
					recorder.touchXs.add( recorder.touchIndex, touchX );
					recorder.touchYs.add( recorder.touchIndex, touchY );
						recorder.secondXs.add( recorder.touchIndex, touchX );
						recorder.secondYs.add( recorder.touchIndex, touchY );
						recorder.touchIndex ++;
					}
					touchedSinceRecord = false;
				}
				
				// Java binds && before ||: runs when tilt is off, or during playback with no tilt
				// sample since the last touch frame, or in useRightStick mode.
				if( (!sensorControlEnabled || touchedSinceRecord == false && controlState.playingBack ) || useRightStick ){
					if((touchX >rightZoneStart && touchY < zoneBottom && touchY > zoneTop)) {
						int relativeX = touchX - stickCenterX;
						int relativeY = touchY - stickCenterY;
						
						relativeX = relativeX > maxRadius ? maxRadius : (relativeX < -maxRadius ? -maxRadius : relativeX );
						relativeY = relativeY > maxRadius ? maxRadius : (relativeY < -maxRadius ? -maxRadius : relativeY );
						double distance = Math.sqrt( relativeX * relativeX + relativeY * relativeY );
						if( distance > maxRadius){
							//rotate coordinate
							double rotation = Math.atan( 1.0*relativeY/relativeX );
							if(relativeX > 0)
							{
								relativeX = (int)(maxRadius*Math.cos(rotation));
								relativeY = (int)(maxRadius*Math.sin(rotation));
							}
							else
							{
								relativeX = (int)(maxRadius*Math.cos(rotation))*-1;
								relativeY = (int)(maxRadius*Math.sin(rotation))*-1;
							}
						}
						
						// Kept so a release in useRightStick mode leaves the stick at this height,
						// holding the throttle.
						stickTargetY = stickCenterY + relativeY;

						leftStick.layout( stickCenterX +relativeX- stickHalfSize, stickCenterY +relativeY -  stickHalfSize, stickCenterX +relativeX+ stickHalfSize, stickCenterY +relativeY+ stickHalfSize);
						
						// In useRightStick mode the stick's height sets throttle with the same
						// clamp and formula as the throttle zone, and its width sets left and
						// right.
						if(useRightStick) {
							if(touchY < minY)
								touchY= minY;
							else if(touchY > maxY)
								touchY= maxY;

						controlState.throttle = (float)(maxY- touchY)/(maxY-minY);
						throttleTouched = true;

							updateStickAxes(false, relativeX , relativeY );
							rightStickTouched = true;
						} else {
							updateAxes(relativeX, relativeY);
							leftStickTouched = true;
						}
					}
				}
				
				// on pointer up, pass the touch on to the image button under it
				if( (pIdx == 0 && MotionEvent.ACTION_POINTER_UP == event.getAction() ) || ( pIdx == 1 && MotionEvent.ACTION_POINTER_2_UP == event.getAction() ))
				{
					// Hit-tests the visible ImageButtons among the root's direct children, with
					// strict bounds. getAction() carries the pointer index in its upper bits, so
					// each comparison above matches only the lift of that pointer.
					ViewGroup layout = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
				
					int nChildCount = layout.getChildCount();
				
					for (int i= 0; i< nChildCount; i++) {
						View v = layout.getChildAt(i);
						
						if (v instanceof ImageButton) {
							if(v.isShown()){
										
								if (v.getLeft()<touchX && v.getRight() > touchX && v.getTop() < touchY&&
									v.getBottom() > touchY ) {
									onClick(v);
								}
							}
						}
					}
				}
			}
		}
		//touch end
		if(!sensorControlEnabled && (!leftStickTouched || (leftStickTouched && event.getAction() == MotionEvent.ACTION_UP))) {
			if(!useRightStick){
				recenterStick();
				// A released stick is recorded as a frame with zero pointers at position 0,0, so
				// playback also releases it.
				if( controlState.recording ) {// record a released stick as zero
					long currTime = System.currentTimeMillis();
					eventTimes.add( recorder.touchIndex, new Step( currTime - lastEventTime ));
					lastEventTime = System.currentTimeMillis();
					recorder.touchXs.add( recorder.touchIndex, 0 );
					recorder.touchYs.add( recorder.touchIndex, 0 );
					recorder.pointerCounts.add( recorder.touchIndex, 0 );
					recorder.secondXs.add( recorder.touchIndex, 0 );
					recorder.secondYs.add( recorder.touchIndex, 0 );
					recorder.touchIndex ++;
				}
				updateAxes( 0, 0 );
			} else {
				recenterStick();
				updateStickAxes( true, 0, 0 );
			}
		}
		
		// right stick touched.
		if(!rightStickTouched || ( rightStickTouched && event.getAction() == MotionEvent.ACTION_UP)) {
			if(useRightStick) {
			leftStick.layout( stickCenterX -  stickHalfSize, stickTargetY -  stickHalfSize, stickCenterX + stickHalfSize, stickTargetY+ stickHalfSize);
			updateStickAxes( false, 0, 0 );
			}
		}
		
		if( leftStickTouched || throttleTouched )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(firstStickLayout) {
			firstStickLayout= false;
			stickHalfHeight = rightStick.getWidth() / 2;
			stickHalfSize = leftStick.getWidth() / 2;
			stickOffsetX = leftStick.getLeft()+offsetX;
			stickOffsetY = leftStick.getTop()+offsetY;
			stickCenterX = stickOffsetX + stickHalfSize;
			stickCenterY = stickOffsetY + stickHalfSize;

			minY = offsetY + anchorButton.getTop() + anchorButton.getHeight() / 2;
			maxY = offsetY + rightStick.getTop() + rightStick.getHeight() / 2;

			stickTargetY= maxY;

			leftZoneEnd+=offsetX;
			rightZoneStart+=offsetX;
			zoneTop+=offsetY;
			zoneBottom+=offsetY;
		}
	}

	@Override
	public final void onConnectDone() {
		controlState.powerOn = true;
		BleManager.muteCmd = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Five bytes: 0 throttle 0..255; 1 up level << 4 | down level; 2 left level << 4 | right
	 * level (levels 0..15); 3 trimLevel (-32..32); 4 channel ordinal << 3 | light << 2 | demo << 1
	 * | turbo. Idle keeps bytes 3 and 4 and zeroes the motion bytes 0 to 2.
	 */
	@Override
	public final void buildCommand(boolean idle) {
		// A new array each call, so an earlier command array is not modified. Amounts stay within
		// 0..1, so times 15 they fit four bits. Example: throttle 0.6 gives 153 (0x99), upAmount
		// 0.5 gives 0x70, trim -3 gives 0xFD, and channel ordinal 1 with light and turbo on gives
		// 13.
		byte[] cmd = new byte[5];
		if (!idle) {
			cmd[0] = (byte) (int) (controlState.throttle * 255);
			cmd[1] = (byte) ((int) (controlState.upAmount * 15) << 4 | (int) (controlState.downAmount * 15));
			cmd[2] = (byte) ((int) (controlState.leftAmount * 15) << 4 | (int) (controlState.rightAmount * 15));
		}
		cmd[3] = (byte) controlState.trimLevel;
		cmd[4] = (byte) (controlState.channel.ordinal() << 3 | controlState.lightState << 2
				| controlState.demoState << 1 | controlState.turboState);
		controlState.command = cmd;
	}


}
