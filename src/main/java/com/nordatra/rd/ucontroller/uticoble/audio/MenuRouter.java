package com.nordatra.rd.ucontroller.uticoble.audio;

import android.content.Context;

import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.scene.DriveScene;
import com.nordatra.rd.ucontroller.uticoble.scene.Gt2ScreenLayout;
import com.nordatra.rd.ucontroller.uticoble.scene.HelpScreen;
import com.nordatra.rd.ucontroller.uticoble.scene.MiniScreenLayout;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.game.AbstractMain;
import com.nordatra.rd2.ucontroller.game.GameController;
import com.nordatra.rd2.ucontroller.game.GameScene;

/**
 * The generic menu controller that handles input events
 *
 */
public final class MenuRouter extends GameController {

    /**
     * Static, so shared by all instances and kept across activity launches in the same process.
     */
    public static boolean introSound = true;
    public static boolean musicOn = true;
    /**
     * Per router, so another game activity does not change where this one's help leads back.
     */
    public boolean atRoot = false;
    public int menuType = 0;
    /**
     * 1 makes DriveScene reset throttle and steering on every release; 0 unless set.
     */
    public int pendingCmd = 0;
    /**
     * The GT2 drive scene
     */
    GameScene gt2Menu;

    GameScene miniMenu;

    GameScene helpMenu;

    GameScene govwMenu;

    /**
     * Utico menu engine system
     * @param parentActivity
     * @param renderer
     * @param context
     */
    public MenuRouter(AbstractMain parentActivity,
                      GameRenderer renderer, Context context, int screenType, int remoteType) {
        this.context = context;
        this.renderer = renderer;
        this.activity = parentActivity;
        // helpMenu is always built. Only the scene for the chosen menuType is built, so the other
        // scene fields stay null.
        helpMenu = new HelpScreen(this, renderer,
                context, this);
        if (screenType == 0) {
            atRoot = true;
            scene = helpMenu;

        } else {
            //play intro audio
             atRoot = false; this.menuType = remoteType;

            // menuType 0 builds DriveScene, 1 Gt2ScreenLayout, any other value MiniScreenLayout. 0
            // and other values play the same intro track.
            if (this.menuType == 0) {
                if (introSound)
                    playMusic(R.raw.utico_govw);
                govwMenu
                        = new DriveScene(this, renderer,
                        context, this);
                scene = govwMenu;
            } else if (this.menuType == 1) {
                if (introSound)
                    playMusic(R.raw.utico_main);
                gt2Menu
                        = new Gt2ScreenLayout(this, renderer,
                        context, this);
                scene = gt2Menu;
            } else {
                if (introSound)
                    playMusic(R.raw.utico_govw);
                miniMenu = new MiniScreenLayout(this, renderer,
                        context, this);
                scene = miniMenu;
            }
        }
    }

    public final void showHelp() {

        // Switches to help; onBack later returns to the scene for menuType, or finishes when at
        // root.
        scene = helpMenu;
        scene.startTimer();
    }

    @Override
    public final void onBack() {

        // Null scene fields just compare false. Leaving a play scene ends the activity; leaving
        // help returns to the menuType scene unless help is the root.
        if (scene.equals(govwMenu) || scene.equals(gt2Menu)
                || scene.equals(miniMenu)) {
            activity.finish();
        } else if (scene.equals(helpMenu)) {
            if (atRoot)
                activity.finish();
            else if (menuType == 0)
                scene = govwMenu;
            else if (menuType == 1)
                scene = gt2Menu;
            else
                scene = miniMenu;
        }
        // Restarts the timer of whichever scene is now current, even right after finish was
        // requested.
        scene.startTimer();
    }

}
