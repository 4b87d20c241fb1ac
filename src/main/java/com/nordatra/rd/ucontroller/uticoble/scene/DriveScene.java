/*
 * Turns touch and tilt input into steering and throttle levels on the shared BLE control state,
 * moves and rotates the on-screen controls to match, and plays or stops sounds through the menu
 * router. handleInput maps each touch into scene units, about -5.5..5.5 across and -3..3 high,
 * then acts by action type. Drags near the knobs set levels, taps and long taps hit buttons, and
 * releases reset controls and toggle music or tilt mode. startTimer blocks input until a one-shot
 * EnableInputTask sets timeUp after 500 ms. Dragging onto the brake area starts a HornRepeatTask
 * that replays the long horn while hornPending stays set.
 */
package com.nordatra.rd.ucontroller.uticoble.scene;

import android.content.Context;

import com.midavan.robovation.icontroller.Channel;
import com.midavan.robovation.icontroller.StatusListener;
import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd2.blelib.BleManager;
import com.nordatra.rd2.ucontroller.graphics.BoardSprite;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.engine.InputCommand;
import com.nordatra.rd2.ucontroller.gl.block.AnimatedWallBlock;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;
import com.nordatra.rd2.ucontroller.game.GameController;
import com.nordatra.rd2.ucontroller.game.GameScene;

import java.util.Timer;

public class DriveScene extends GameScene {
  public static boolean gameFlag = false;
  /**
   * Static, so it is shared by every instance; the constructor resets it to false, and MOVE_DONE
   * uses it to swap which side of the screen counts as the throttle side.
   */
  public static boolean mirrored = false; // 方向
  /**
   * Static; when true, steering comes from GMOVE tilt data and drags on the steering knob only
   * drive the horn. Toggled by the g-sensor buttons on MOVE_DONE.
   */
  public static boolean tiltSteering = false;
  public BoardSprite background;
  public WallBlock throttleForward, throttleReverse, steeringWheel, steeringWheelAlt, gSensorOff, gSensorOn;
  public WallBlock brakeButton, backButton, infoButton, musicOffButton, musicOnButton;
  /**
   * hornTimer is non-null while a HornRepeatTask is scheduled; that task cancels it and sets it
   * back to null.
   */
  Timer pressTimer, hornTimer;
  boolean active = false;
  float minScale = 0.8f;
  float edgeOffset = 2.8f;
  final float unitScale = 0.05545f;

  public int cols = 16;
  public int rows = 16;
  /**
   * Cap on tilt speed in GMOVE; tilt components are scaled by maxSpeed/32 before their magnitude
   * is clamped to it.
   */
  double maxSpeed = 1.5;
  /**
   * Set when a drag onto the brake area starts the horn repeat; HornRepeatTask replays the horn
   * while it is true and shuts its timer down once it is cleared.
   */
  boolean hornPending = false;

  private AnimatedWallBlock steeringKnob, throttleKnob;
  public WallBlock maskOverlay;
  /**
   * Serves both as the hit radius for knob drags and as the full-scale distance when throttle
   * offsets are turned into levels.
   */
  float moveRange;

  // ---- Constructor & helpers ----
  public DriveScene(SceneNode parent, GameRenderer renderer, Context context, GameController controller) {
    super(parent, renderer, context, controller);

    /* ---------- Knob sprites ---------- */
    steeringKnob = new AnimatedWallBlock(this, renderer, context, R.drawable.cpp, edgeOffset - 0.5f, -0.5f, -0.2f, 3.5f, 3.5f);
    // Knobs are placed relative to edgeOffset: the steering knob on the right at x = 2.8 - 0.5 =
    // 2.3, the throttle knob on the left at x = -2.8 - 1 = -3.8.
    throttleKnob = new AnimatedWallBlock(this, renderer, context, R.drawable.cpp, -edgeOffset - 1, -0.4f, -0.2f, 2.0f, 2.5f);
    maskOverlay = new WallBlock(this, renderer, context, null, R.drawable.bg_mask1, 0, 0, 1.2f, 5.0f, 32.5f);

    // initialise all controls
    initBackground();
    // These calls create every control used by the addChild calls and by moveRange below, so they
    // must run first.
    initThrottleButtons();
    initSteeringButtons();
    initButtons();

    // background is created by initBackground(), so that call must come before this addChild.
    addChild(background);
    addChild(musicOnButton);
    addChild(musicOffButton);
    addChild(gSensorOn);
    addChild(gSensorOff);

    addChild(throttleForward);
    addChild(throttleReverse);
    addChild(steeringWheel);
    addChild(brakeButton);
    addChild(backButton);
    addChild(infoButton);

    // Average of the steering knob's and forward handle's half-widths.
    moveRange = (steeringKnob.getHalfWidth() + throttleForward.getHalfWidth()) / 2;
    mirrored = false;
    steeringKnob.show();
    throttleKnob.show();
    background.show();
    backButton.show();
    // Only the off image of the tilt toggle is shown at first.
    gSensorOff.show();
    gSensorOn.hide();
  }

  private void startHornRepeat() {
    // Guarded so repeated MOVE events over the brake area schedule at most one timer; the task
    // first fires after 500 ms and then every 1000 ms.
    if (!hornPending && hornTimer == null) {
      hornPending = true;
      hornTimer = new Timer();
      hornTimer.schedule(new HornRepeatTask(this), 500, 1000);
    }
  }

  // Lets the delayed timer task re-enable touch input
  void enableInput() {
    // timeUp is checked at the top of handleInput; until it is set, each input is ignored and
    // returns false.
    timeUp = true;
  }

  /* ---------- Static background sprite ---------- */
  public void initBackground() {
    background = new BoardSprite(this, renderer, context, R.drawable.bg);
    background.collapse();
  }

  /* ---------- Input router ---------- */
  @Override
  public final boolean handleInput(InputCommand act, int touchX, int touchY) {
    // Assumes the controller is a MenuRouter; the cast throws ClassCastException otherwise.
    MenuRouter mrouter = (MenuRouter) gameController;
    boolean ret = false;
    // Input that arrives before EnableInputTask runs is dropped.
    if (!timeUp)
      return ret;
    //Touch put into -5.5,5.5 cord
    float x1 = 0, y1 = 0;
    // x spans 11 units and y spans 6 units, both centred on 0. With no z rotation y is flipped so
    // up is positive; e.g. touchX = designWidth/2 gives x1 = 0, and touchY = 0 gives y1 = 3.
    if (GameRenderer.getAnglez() == 0.0f) {
      x1 = 11.0f * touchX / renderer.getDesignWidth() - 5.5f;
      y1 = (6.0f * touchY / renderer.getDesignHeight() - 3.0f) * -1.0f;
    } else {
      x1 = 11.0f * touchX / renderer.getDesignWidth() - 5.5f;
      y1 = 6.0f * touchY / renderer.getDesignHeight() - 3.0f;
      // In the rotated case x is negated instead, and y keeps its top-to-bottom direction.
      x1 = x1 * -1.0f;
    }
    switch (act) {
      case MOVE:
        // Any movement cancels a pending press timer, if one exists.
        if (pressTimer != null)
          pressTimer.cancel();
        // Throttle is tested first, so a point within moveRange of both knobs is handled as
        // throttle.
        if (throttleKnob.hitTest(x1, y1, moveRange)) {
          // dy is the vertical offset from the throttle knob; values within ±0.5 form a dead zone.
          float dy = y1 - throttleKnob.getPosY();
          if (dy > 0.5) {
            throttleForward.show();
            // The visible handle follows the finger: its y is set to the raw offset dy.
            throttleForward.setPosition(throttleForward.getPosX(), dy, throttleForward.getPosZ());
            throttleReverse.hide();
          } else if (dy < -0.5) {
            throttleReverse.show();

            throttleReverse.setPosition(throttleForward.getPosX(), dy, throttleForward.getPosZ());
            throttleForward.hide();
          } else {
            throttleForward.setPosition(throttleForward.getPosX(), 0, throttleForward.getPosZ());
          }
          if (dy > 0.5) {
            // The level is the offset as a fraction of moveRange; e.g. dy = 1.0 with moveRange =
            // 2.0 gives 0.5.
            BleManager.getInstance().controlState.forwardLevel = Math.abs(dy / moveRange);
            BleManager.getInstance().controlState.backwardLevel = 0;
            // The drive loop starts only if sound is on and nothing is playing. For menuType 0 or
            // 2 the current id must not be utico_hornvwl, for menuType 1 it must not be
            // utico_hornracel, and other menu types always pass. menuType 1 selects a different
            // forward sound.
            if (MenuRouter.introSound && !mrouter.isSfxPlaying() &&
                    ((mrouter.getCurrentSfxId() != R.raw.utico_hornvwl && mrouter.menuType != 1) ||
                            (mrouter.getCurrentSfxId() != R.raw.utico_hornracel && mrouter.menuType != 0 && mrouter.menuType != 2))) {
              if (mrouter.menuType == 1) {
                mrouter.playSfx(R.raw.utico_ffw, true);
              } else {
                mrouter.playSfx(R.raw.utico_ffwvw, true);
              }
            }
          } else if (dy < -0.5) {
            BleManager.getInstance().controlState.forwardLevel = 0;
            BleManager.getInstance().controlState.backwardLevel = Math.abs(dy / moveRange);
            if (MenuRouter.introSound && !mrouter.isSfxPlaying() &&
                    ((mrouter.getCurrentSfxId() != R.raw.utico_hornvwl && mrouter.menuType != 1) ||
                            (mrouter.getCurrentSfxId() != R.raw.utico_hornracel && mrouter.menuType != 0 && mrouter.menuType != 2))) {
              mrouter.playSfx(R.raw.utico_bw, true);
            }
          } else {
            BleManager.getInstance().controlState.forwardLevel = 0;
            BleManager.getInstance().controlState.backwardLevel = 0;
            // Inside the dead zone only the drive loops are stopped, so a horn that is still
            // playing keeps going.
            if (mrouter.isSfxPlaying()) {
              if (mrouter.getCurrentSfxId() == R.raw.utico_bw ||
                      mrouter.getCurrentSfxId() == R.raw.utico_fwvw ||
                      mrouter.getCurrentSfxId() == R.raw.utico_ffwvw ||
                      mrouter.getCurrentSfxId() == R.raw.utico_fw ||
                      mrouter.getCurrentSfxId() == R.raw.utico_ffw) {
                mrouter.stopSfx();
              }
            }
          }
          ret = true;
        } else if (steeringKnob.hitTest(x1, y1, moveRange) && !tiltSteering) {
          float dx = x1 - steeringKnob.getPosX();
          float dy = y1 - steeringKnob.getPosY();
          StatusListener status = BleManager.getInstance().controlState;
          // Beyond ±0.5 steering is all or nothing. Positive dx sets leftLevel and negative dx
          // sets rightLevel.
          if (dx > 0.5) {
            status.leftLevel = 1.0f;
            status.rightLevel = 0.0f;
          } else if (dx < -0.5) {
            status.leftLevel = 0.0f;
            status.rightLevel = 1.0f;
          } else {
            status.rightLevel = 0;
            status.leftLevel = 0;
          }
          //Limit the dx and dy
          if (dx > 1.0f) {
            dx = 1.0f;
          } else if (dx < -1.0f) {
            dx = -1.0f;
          }
          if (dy > 1.0f) {
            dy = 1.0f;
          } else if (dy < -1.0f) {
            dy = -1.0f;
          }

          // small offsets leave the wheel where it is
          if (!(Math.abs(dx) < 0.3f && Math.abs(dy) < 0.3f)) {
            float anglerot = 0f;
            // Worked angles: above the knob (dy > 0) the wheel turns -90·dx degrees, so dx = 1
            // gives -90. Below it, dx < 0 gives 90 - 90·dy, from 90 at dy = 0 to 180 at dy = -1,
            // and dx ≥ 0 gives 90·dy - 90, from -90 to -180.
            if (dy > 0)
            {
              anglerot = 90 * (-dx);
            } else {
              if (dx < 0) // [90,180]
              {
                anglerot = 90 - dy * 90;
              } else {// [-180,-90]
                anglerot = 90 * dy - 90;
              }
            }
            steeringWheel.setRotation(0.0f, 0.0f, 1.0f, anglerot);
          }
          // Dragging onto the brake area inside the steering zone starts the repeating long horn.
          // Moving off it clears hornPending and stops the long horn if it is playing.
          if (brakeButton.hitTestScaled(x1, y1, 1f, 1f) && MenuRouter.introSound) {
            startHornRepeat();
          } else {
            hornPending = false;
            if (mrouter.getCurrentSfxId() == R.raw.utico_hornvwl && mrouter.isSfxPlaying()) {
              mrouter.stopSfx();
            }
          }
          ret = true;
        } else if (steeringKnob.hitTest(x1, y1, moveRange) && tiltSteering) {
          if (brakeButton.hitTestScaled(x1, y1, 1f, 1f) && MenuRouter.introSound) {
            startHornRepeat();
          } else {
            hornPending = false;
            if (mrouter.getCurrentSfxId() == R.raw.utico_hornvwl && mrouter.isSfxPlaying()) {
              mrouter.stopSfx();
            }
          }
        }
        break;

      case GMOVE:
        // For GMOVE, touchX and touchY are used directly as tilt components, not as pixels.
        if (tiltSteering) {
          float dx, dy;
          dx = touchX;
          dy = touchY;
          if (GameRenderer.getAnglez() == 180.0f) {
            dx = -dx;
            dy = -dy;
          }
          // Near-zero values are replaced by 0.01, so the dy/dx ratio below never divides by zero.
          if (Math.abs(dx) < 0.01)
            dx = 0.01f;
          if (Math.abs(dy) < 0.01)
            dy = 0.01f;
          // direction ends up false whenever dx is negative; the sign of dy does not change it.
          boolean direction = true;
          if (dx < 0 && dy > 0) {// left down
            direction = false;
          } else if (dx > 0 && dy < 0) { // right up
            // nothing to do
          } else if (dx < 0 && dy < 0) {// left up
            direction = false;
          }
          // tag is the tilt angle from the x axis, in [0, π/2]; its cosine is the horizontal share
          // of the speed.
          double tag = Math.atan(Math.abs(dy / dx));
          dx = (float) ((dx / 32.0) * maxSpeed);
          dy = (float) ((dy / 32.0) * maxSpeed);
          double speed = Math.sqrt(dx * dx + dy * dy);
          // Speed is clamped to maxSpeed, and anything below 0.4 counts as zero.
          if (speed > maxSpeed) {
            speed = maxSpeed;
          } else if (speed < 0.4) {
            speed = 0;
          }
          // The horizontal component is truncated to one decimal. Example: speed 1.2 and tag 0.5
          // rad give 1.2·0.8776 ≈ 1.053, then 10.53 becomes 10 and ax = 1.0, negated when
          // direction is false.
          float ax = (int) (speed * Math.cos(tag) * 10);
          ax = ax / 10;
          if (!direction)
            ax = -ax;
          StatusListener status = BleManager.getInstance().controlState;
          // Beyond ±0.3 steering is all or nothing, with the same left/right convention as drag
          // steering.
          if (ax > 0.3) {
            status.leftLevel = 1.0f;
            status.rightLevel = 0.0f;
          } else if (ax < -0.3) {
            status.leftLevel = 0.0f;
            status.rightLevel = 1.0f;
          } else {
            status.leftLevel = 0.0f;
            status.rightLevel = 0.0f;
          }
          // The wheel angle is proportional to ax; since |ax| ≤ maxSpeed = 1.5, it stays within
          // ±45 degrees.
          float anglerot = -ax * 30f;
          steeringWheel.setRotation(0, 0, 1, anglerot);
          ret = true;
        }
        break;

      case TAP:
        // Back and info use a 1.2 hit scale and are tested first; only one button acts per tap.
        if (backButton.hitTestScaled(x1, y1, 1.2f, 1.2f)) {
          if (MenuRouter.introSound) {
            mrouter.playSfx(R.raw.utico_enter, false);
          }
          onBack();
        } else if (infoButton.hitTestScaled(x1, y1, 1.2f, 1.2f)) {
            if (MenuRouter.introSound) {
                mrouter.playSfx(R.raw.utico_enter, false);
            }
            mrouter.showHelp();
        } else if (brakeButton.hitTestScaled(x1, y1, 1.5f, 1.5f) && MenuRouter.introSound) {
          // A short tap on the brake plays the short horn once, and only when no sound is playing.
          if (!mrouter.isSfxPlaying()) {
            if (mrouter.menuType == 1) {
              mrouter.playSfx(R.raw.utico_hornrace, false);
            } else {
              mrouter.playSfx(R.raw.utico_hornvw, false);
            }
          }
        }
        break;

      case MOVE_DONE:
        // A release on the throttle side (left half normally, right half when mirrored) zeroes the
        // throttle. It also stops whatever is playing, under the same menu-type test used in MOVE.
        if ((touchX < renderer.getDesignWidth() / 2.0f && !mirrored) || (touchX > renderer.getDesignWidth() / 2.0f && mirrored)) {
          resetThrottle();
          if (mrouter.isSfxPlaying()) {
            if ((mrouter.getCurrentSfxId() != R.raw.utico_hornvwl && mrouter.menuType != 1) ||
                    (mrouter.getCurrentSfxId() != R.raw.utico_hornracel && mrouter.menuType != 0 && mrouter.menuType != 2)) {
              mrouter.stopSfx();
            }
          }
          ret = true;
        }
        // Both tests can pass for the same release; unmirrored, any x between one third and one
        // half of the width resets throttle and steering.
        if ((touchX > renderer.getDesignWidth() * 1 / 3.0f && !mirrored) || (touchX < renderer.getDesignWidth() * 2 / 3 && mirrored)) {
          resetSteering();
          // A pending repeat means the finger was on the brake. Releasing on it plays one short
          // horn, and clearing hornPending makes HornRepeatTask stop and cancel its timer on its
          // next run.
          if (hornPending) {
            if (brakeButton.hitTestScaled(x1, y1, 1f, 1f) &&
                    ((mrouter.getCurrentSfxId() != R.raw.utico_hornvwl && mrouter.menuType != 1) ||
                            (mrouter.getCurrentSfxId() != R.raw.utico_hornracel && mrouter.menuType != 0 && mrouter.menuType != 2))) {
              if (mrouter.menuType == 1) {
                mrouter.playSfx(R.raw.utico_hornrace, false);
              } else {
                mrouter.playSfx(R.raw.utico_hornvw, false);
              }
            }
            hornPending = false;
          }
          // Any long horn still playing is stopped on release.
          if (mrouter.isSfxPlaying()) {
            if (mrouter.getCurrentSfxId() == R.raw.utico_hornvwl || mrouter.getCurrentSfxId() == R.raw.utico_hornracel) {
              mrouter.stopSfx();
            }
          }
          ret = true;
        }
        // The click sound is played before the toggle, so turning sound on makes no click and
        // turning it off still clicks.
        if (musicOnButton.hitTestScaled(x1, y1, 1f, 1f) || musicOffButton.hitTestScaled(x1, y1, 1f, 1f)) {
          if (MenuRouter.introSound) {
            mrouter.playSfx(R.raw.utico_enter, false);
          }
          // Which image is visible decides the current state, and the flags are set to match it.
          if (musicOffButton.isVisible()) {
            musicOnButton.show();
            musicOffButton.hide();
            MenuRouter.introSound = true;
            MenuRouter.musicOn = true;
          } else {
            musicOffButton.show();
            musicOnButton.hide();
            MenuRouter.introSound = false;
            mrouter.stopMusic();
            MenuRouter.musicOn = false;
          }
        } else if (gSensorOn.hitTestScaled(x1, y1, 1f, 1f) || gSensorOff.hitTestScaled(x1, y1, 1f, 1f)) {
          if (MenuRouter.introSound) {
            mrouter.playSfx(R.raw.utico_enter, false);
          }
          if (gSensorOff.isVisible()) {
            gSensorOn.show();
            gSensorOff.hide();
            tiltSteering = true;
          } else {
            gSensorOff.show();
            gSensorOn.hide();
            tiltSteering = false;
          }
        }
        // pendingCmd 1 forces both controls back to neutral after any release.
        if (mrouter.pendingCmd == 1) {
          resetThrottle();
          resetSteering();
        }
        break;

      case LONG_TAP:
        // A long press on the brake starts the long horn looping; a release on the steering side
        // stops it in MOVE_DONE.
        if (brakeButton.hitTestScaled(x1, y1, 1.5f, 1.5f) && MenuRouter.introSound) {
          if (mrouter.menuType == 1) {
            mrouter.playSfx(R.raw.utico_hornracel, true);
          } else {
            mrouter.playSfx(R.raw.utico_hornvwl, true);
          }
        }
        break;

      default:
        break;
    }
    return ret;
  }

  /* ---------- Buttons ---------- */

  public void initThrottleButtons() {
    // Forward and reverse handles share one image and start at the same spot left of centre; MOVE
    // shows one and hides the other.
    throttleReverse = new WallBlock(this, renderer, context, null, R.drawable.throttle, -edgeOffset - 0.65f, 0.1f, -0.001f,
            0.55f, 0.7f);
    throttleForward = new WallBlock(this, renderer, context, null, R.drawable.throttle, -edgeOffset - 0.65f, 0.1f, -0.001f,
            0.55f, 0.7f);
  }

  public void initSteeringButtons() {
    // The wheel sits at the same x and y as the brake button made in initButtons, so the brake
    // sits at its centre.
    steeringWheel = new WallBlock(this, renderer, context, null, R.drawable.direct, edgeOffset - 0.7f, -0.7f, -0.001f, 2.5f,
            2.5f);
    steeringWheelAlt = new WallBlock(this, renderer, context, null, R.drawable.direct, edgeOffset - 0.7f, -0.7f, -0.001f, 2.5f,
            2.5f);
  }

  public void initButtons() {
    brakeButton = new WallBlock(this, renderer, context, null, R.drawable.ba, edgeOffset - 0.7f, -0.7f, 0.0f, 0.6f, 0.6f);
    // Each toggle's on and off images occupy the same place, so showing one and hiding the other
    // swaps the image in place.
    musicOffButton = new WallBlock(this, renderer, context, color, R.drawable.music_off_s, -1.55f, 0.75f, 0.0f, 0.6f, 0.6f);
    musicOnButton = new WallBlock(this, renderer, context, color, R.drawable.music_on_s, -1.55f, 0.75f, 0.0f, 0.6f, 0.6f);
    gSensorOff = new WallBlock(this, renderer, context, color, R.drawable.g_off, -1.55f, -0.7f, 0.0f, 0.65f, 0.7f);
    gSensorOn = new WallBlock(this, renderer, context, color, R.drawable.g_on, -1.55f, -0.7f, 0.0f, 0.65f, 0.7f);
    backButton = new WallBlock(this, renderer, context, color, R.drawable.backpage, -4.5f, 2.85f, 0.0f, 0.45f, 0.45f);
    infoButton = new WallBlock(this, renderer, context, color, R.drawable.info, 4.5f, 2.85f, 0.0f, 0.45f, 0.45f);
  }

  /**
   * Returns the forward handle to rest at y = 0.1, hides reverse and zeroes both drive levels.
   */
  private void resetThrottle() {
    StatusListener status = BleManager.getInstance().controlState;
    status.forwardLevel = 0f;
    status.backwardLevel = 0f;
    throttleForward.show();
    throttleReverse.hide();
    throttleForward.setPosition(throttleReverse.getPosX(), 0.1f, throttleForward.getPosZ());
  }

  /**
   * Zeroes both steering levels and turns the wheel back to 0 degrees.
   */
  private void resetSteering() {
    StatusListener status = BleManager.getInstance().controlState;
    status.leftLevel = 0.0f;
    status.rightLevel = 0.0f;
    steeringWheel.setRotation(0, 0, 1, 0);
  }

  /* ---------- Lifecycle ---------- */
  @Override
  public final void onPause() {
  }

  @Override
  public final void onBack() {
    // Sets the axis fields to (0, 1, 0) before delegating to the base onBack.
    axisZ = 0;
    axisX = 0;
    axisY = 1;
    super.onBack();
  }

  @Override
  public final void startTimer() {
    // Input stays blocked until EnableInputTask sets timeUp 500 ms later on its timer thread.
    timeUp = false;
    Timer inputTimer = new Timer();
    inputTimer.schedule(new EnableInputTask(this, inputTimer), 500);

    // Selects channel A and mode 0 on the control state, but only when a BleManager instance
    // exists.
    if (BleManager.getInstance() != null) {
      BleManager.getInstance().controlState.channel = Channel.CHANNEL_A;
      BleManager.getInstance().controlState.mode = 0;
    }
    throttleForward.show();
    steeringWheel.show();
    brakeButton.show();
    // The music buttons reflect introSound, which may have changed in another scene.
    if (MenuRouter.introSound) {
        musicOnButton.show();
        musicOffButton.hide();
    } else {
        musicOffButton.show();
        musicOnButton.hide();
    }

  }
}
