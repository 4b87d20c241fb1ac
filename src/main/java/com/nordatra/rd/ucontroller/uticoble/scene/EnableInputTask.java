package com.nordatra.rd.ucontroller.uticoble.scene;

import java.util.TimerTask;

/* Timer helper task */
final class EnableInputTask extends TimerTask {
  final DriveScene scene;
  EnableInputTask(DriveScene scene) { this.scene = scene; }
  /**
   * Runs once on the Timer thread, 500 ms after startTimer.
   */
  @Override public final void run() { scene.enableInput(); }
}
