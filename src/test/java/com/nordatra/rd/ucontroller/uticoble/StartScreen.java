/*
 * Opens one activity chosen by system properties, lets it finish setup and gain window focus,
 * advertises a fake car, then prints what the screen shows. The screen name, state and type come
 * from -Dscreen, -Dstate and -Dtype, defaulting to HomeScreen and 0. print walks the decor view
 * depth first, writing one line per visible view that has an app resource id. It then prints any
 * open dialog's rows and, for iConV9, the vibration time and signal packets left by the splash.
 */
package com.nordatra.rd.ucontroller.uticoble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midavan.robovation.icontroller.Speaker;
import com.midavan.robovation.icontroller.screen.iConRF;
import com.midavan.robovation.icontroller.screen.iConV9;
import com.nordatra.rd.ucontroller.uticoble.screen.HomeScreen;
import com.nordatra.rd.ucontroller.uticoble.screen.SelectRemotee;
import com.nordatra.rd2.blelib.FakeCar;
import com.nordatra.rd2.blelib.iConBle;
import com.nordatra.rd2.blelib.test.TestActivity;
import com.nordatra.rd2.ucontroller.game.GlHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start runner, not a test: opens the screen named by -Dscreen under Robolectric (the Android host
 * here) and prints what it shows. GameMain takes -Dstate (GAME_STATE_KEY) and -Dtype (REMOTEE_TYPE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = Speaker.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "HomeScreen");
        // Names are matched exactly; an unknown or misspelt name falls through to HomeScreen
        // instead of failing.
        Class<? extends Activity> type = screen.equals("TestActivity") ? TestActivity.class
                : screen.equals("iConBle") ? iConBle.class
                : screen.equals("iConV9") ? iConV9.class
                : screen.equals("iConRF") ? iConRF.class
                : screen.equals("SelectRemotee") ? SelectRemotee.class
                : screen.equals("GameMain") ? GameMain.class : HomeScreen.class;
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());

        // Both extras are added whatever the screen is; Integer.getInteger returns the default 0
        // when the property is missing or not a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("GAME_STATE_KEY", Integer.getInteger("state", 0))
                .putExtra("REMOTEE_TYPE", Integer.getInteger("type", 0));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Focus is delivered after setup, as a device would once the window is shown.
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        System.out.println("== " + type.getSimpleName() + " \"" + activity.getTitle() + "\"");
        if (activity instanceof GameMain) {
            System.out.println("scene " + GlHost.scene(GlHost.surface((GameMain) activity)).getClass().getSimpleName()
                    + " drawn with OpenGL");
        }
        // a car in reach, for the screens that scan
        FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        print(activity.getWindow().getDecorView(), "");
        // getLatestAlertDialog returns null when no dialog has been made, hence the null check
        // before isShowing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\"");
            print(dialog.getListView(), "  ");
        }
        if (activity instanceof iConV9) {
            // Four seconds of real time pass, then idling the main looper runs the tasks now due.
            // The vibration and packet counts printed are therefore those the splash produced.
            Thread.sleep(4000);
            ShadowLooper.idleMainLooper();
            System.out.println("after the splash: vibrated " + shadowOf(RuntimeEnvironment.getApplication()
                    .getSystemService(android.os.Vibrator.class)).getMilliseconds() + " ms, "
                    + Speaker.written.size() + " signal packets written to the headphone jack");
        }
    }

    /**
     * A hidden view ends the walk of its whole subtree, since the return comes before any
     * recursion.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids in Android start above 0x7f000000, so views with framework ids or no id
        // are walked but not printed. Their children still appear, at the same indent.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", " ") + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
        }
        // A ListView is printed from its adapter, one row per item with newlines turned into
        // spaces, and its child views are not walked.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  row " + i + ": " + String.valueOf(list.getAdapter().getItem(i)).replace("\n", " "));
            }
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so the output stays flat apart from the dialog
            // and row indents.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
