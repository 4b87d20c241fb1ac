/*
 * Starts the home screen and checks its version label against the package's versionName. It then
 * clicks each button and reads the intent that click started: play leads to SelectRemotee, info to
 * GameMain in help state 0, and mail to an ACTION_VIEW of a mailto link.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nordatra.rd.ucontroller.uticoble.GameMain;
import com.nordatra.rd.ucontroller.uticoble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void showsVersionAndOpensEachScreen() throws Exception {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        String versionName = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        // The label is a leading space, a capital V and the versionName, so a versionName of 1.2
        // reads " V1.2".
        assertEquals(" V" + versionName, ((TextView) home.findViewById(R.id.vn)).getText().toString());

        home.findViewById(R.id.play).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each click is checked
        // against its own intent.
        assertEquals(SelectRemotee.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.info).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(GameMain.class.getName(), help.getComponent().getClassName());
        assertEquals(0, help.getIntExtra("GAME_STATE_KEY", -1));

        home.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
