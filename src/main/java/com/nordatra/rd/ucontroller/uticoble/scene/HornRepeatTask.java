/*
 * Runs on hornTimer, first after 500 ms and then every second, replaying the long horn for the
 * menu type while hornPending is set. Once hornPending is cleared it stops any sound other than a
 * short horn, then cancels and clears hornTimer.
 */
package com.nordatra.rd.ucontroller.uticoble.scene;

import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;

import java.util.TimerTask;

/* Repeating horn task */
final class HornRepeatTask extends TimerTask {
  final DriveScene scene;
  HornRepeatTask(DriveScene scene) { this.scene = scene; }
  @Override public final void run() {
    // hornPending is written by input handling and read here on the timer thread.
    if (scene.hornPending) {
      MenuRouter r = (MenuRouter) scene.gameController;
      if (r.menuType == 1) {
        scene.gameController.playSfx(R.raw.utico_hornracel, false);
      } else {
        scene.gameController.playSfx(R.raw.utico_hornvwl, false);
      }
    } else { // 放開按鈕
      if (scene.gameController.getCurrentSfxId() != R.raw.utico_hornvw
              && scene.gameController.getCurrentSfxId() != R.raw.utico_hornrace) {
        scene.gameController.stopSfx();
      }
      // Nulling hornTimer lets startHornRepeat schedule a new timer the next time.
      scene.hornTimer.cancel();
      scene.hornTimer = null;
    }
  }
}
