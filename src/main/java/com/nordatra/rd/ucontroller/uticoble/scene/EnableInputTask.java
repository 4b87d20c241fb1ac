package com.nordatra.rd.ucontroller.uticoble.scene;

import java.util.Timer;
import java.util.TimerTask;

/* Timer helper task */
final class EnableInputTask extends TimerTask {
  final DriveScene scene;
  final Timer timer;
  EnableInputTask(DriveScene scene, Timer timer) { this.scene = scene; this.timer = timer; }
  /**
   * Runs once on the Timer thread, 500 ms after startTimer, then ends that Timer.
   */
  @Override public final void run() { scene.enableInput(); timer.cancel(); }
}
