package com.midavan.robovation.icontroller.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * <p>
 * Full-screen base activity that centres its 480 x 320 layout on the display
 * once the window first gets focus.
 *
 * @see Activity
 **/
public class BasicScreen extends Activity implements View.OnClickListener {

    protected int offsetY = 0;
    protected int offsetX = 0;
    boolean firstLayout = true;

    /**
     * Runs only on the first call; later focus changes leave the padding as set. Example: density
     * 2.0 needs 960 x 640 px, so a 1280 x 720 display gets offsetX 160 and offsetY 40.
     */
    protected void centerContent() {
        if (firstLayout) {
            firstLayout = false;
            //Resource id default is set as 480 x 320 landscape layout
            float neededWidth =
                    480.0f * this.getResources().getDisplayMetrics().density;
            float neededHeight =
                    320.0f * this.getResources().getDisplayMetrics().density;
            //Check different screen size to adjust padding
            offsetX =
                    (int) ((this.getResources().getDisplayMetrics().widthPixels - neededWidth) / 2.0f);
            offsetY =
                    (int) ((this.getResources().getDisplayMetrics().heightPixels - neededHeight) / 2.0f);

            ViewGroup vg = ((ViewGroup) this.findViewById(android.R.id.content));
            // Only left and top padding are set; the child keeps zero right and bottom padding.
            vg.getChildAt(0).setPadding(offsetX, offsetY, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus gain or loss; only the first call centres.
        centerContent();
    }
}
