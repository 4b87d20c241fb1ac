/*
 * Shows a three-page help carousel over a background and turns touch input into page turns and a
 * back action. The constructor builds the sprites and two screen tap zones. startTimer blocks
 * input, shows the carousel and schedules a timer task, while enableInput is what sets timeUp back
 * to true. handleInput ignores every event until timeUp is true. It then maps swipes, taps in the
 * side zones and taps on the corner back button to actions, and swaps the page direction whenever
 * DriveScene.mirrored is set.
 */
package com.nordatra.rd.ucontroller.uticoble.scene;

import android.content.Context;
import android.graphics.Rect;

import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd2.ucontroller.graphics.BoardSprite;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.engine.InputCommand;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.gl.carousel.Carousel;
import com.nordatra.rd2.ucontroller.gl.carousel.CarouselCard;
import com.nordatra.rd2.ucontroller.gl.carousel.Placement;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;
import com.nordatra.rd2.ucontroller.game.GameController;
import com.nordatra.rd2.ucontroller.game.GameScene;

import java.util.Timer;

public final class HelpScreen extends GameScene {

    private WallBlock pagerBackButton;

    private WallBlock noTiltBackButton;

    private BoardSprite backgroundSprite;

    private Carousel pagerSprite;

    Rect leftTapZone;

    Rect rightTapZone;

    public HelpScreen(SceneNode sceneNode, GameRenderer gameRenderer, Context context, GameController gameController) {
        super(sceneNode, gameRenderer, context, gameController);

        this.backgroundSprite = new BoardSprite(this, gameRenderer, context, R.drawable.bg);

        // The cards are added in the order help1, help3, help4, and only the carousel is added as
        // a child in this constructor.
        this.pagerSprite = new Carousel(this, gameRenderer, context, Placement.CENTER);
        this.pagerSprite.addCard(new CarouselCard(this.pagerSprite, gameRenderer, context, R.drawable.help1));
        this.pagerSprite.addCard(new CarouselCard(this.pagerSprite, gameRenderer, context, R.drawable.help3));
        this.pagerSprite.addCard(new CarouselCard(this.pagerSprite, gameRenderer, context, R.drawable.help4));

        // Each zone covers one quarter of the design width and the middle quarter of its height.
        // For a design size of 800 by 480, the left zone is (0, 180, 200, 300) and the right zone
        // is (600, 180, 800, 300).
        this.leftTapZone = new Rect(
                0, gameRenderer.getDesignHeight() * 3 / 8,
                gameRenderer.getDesignWidth() * 2 / 8,
                gameRenderer.getDesignHeight() * 5 / 8);
        this.rightTapZone = new Rect(
                gameRenderer.getDesignWidth() * 6 / 8,
                gameRenderer.getDesignHeight() * 3 / 8,
                gameRenderer.getDesignWidth(),
                gameRenderer.getDesignHeight() * 5 / 8);

        addChild(this.pagerSprite);

        // This button is drawn as a child at z 5.1, but handleInput never hit-tests it.
        this.pagerBackButton = new WallBlock(this, gameRenderer, context, color, R.drawable.backpage, -2.5f, 1.4f, 5.1f, 0.25f, 0.25f);
        addChild(pagerBackButton);

        // It is not added as a child here, so it only gives handleInput a hit area near the
        // top-left corner at (-5.0, 2.8).
        this.noTiltBackButton = new WallBlock(this, gameRenderer, context, color, R.drawable.backpage, -5.0f, 2.8f, 0, 0.25f, 0.25f);

    }

    // Called from the timer task to re-enable input after the delay.
    static void enableInput(HelpScreen helpScreen) {
        helpScreen.timeUp = true;
    }

    @Override
    public boolean handleInput(InputCommand inputEvent, int screenX, int screenY) {
        if (timeUp) {
            float vx;
            float vy;
            // Maps the touch onto 11 by 6 scene units with the origin at the centre. When anglez
            // is 0, screen (0, 0) gives (-5.5, 3.0). For any other angle both signs flip, so the
            // same touch gives (5.5, -3.0).
            if (GameRenderer.getAnglez() == 0.0f) {
                vx = ((11.0f * screenX / renderer.getDesignWidth() - 5.5f));
                vy = (6.0f * screenY / renderer.getDesignHeight() - 3.0f) * -1.0f;
            } else {
                vx = (11.0f * screenX / renderer.getDesignWidth() - 5.5f) * -1.0f;
                vy = (6.0f * screenY / renderer.getDesignHeight() - 3.0f);
            }

            // The select sound plays for every swipe and tap while input is on, including taps
            // that land outside every zone.
            switch (inputEvent) {
                case SCROLL_LEFT:
                    if (MenuRouter.introSound) {
                        gameController.playSfx(R.raw.utico_select, false);
                    }
                    // Page direction flips with DriveScene.mirrored. SCROLL_RIGHT below uses
                    // the opposite branch.
                    if (!DriveScene.mirrored)
                        pagerSprite.startTiltBack();
                    else
                        pagerSprite.startTiltForward();
                    break;
                case SCROLL_RIGHT:
                    if (MenuRouter.introSound) {
                        gameController.playSfx(R.raw.utico_select, false);
                    }
                    if (DriveScene.mirrored)
                        pagerSprite.startTiltBack();
                    else
                        pagerSprite.startTiltForward();
                    break;
                case TAP:
                    if (MenuRouter.introSound) {
                        gameController.playSfx(R.raw.utico_select, false);
                    }
                    // The touch becomes a 1-pixel rectangle for Rect.intersects. Unlike the
                    // swipes, a left-zone tap turns forward unless mirrored, and a right-zone tap
                    // turns back.
                    if (leftTapZone.intersects(screenX, screenY, screenX+1, screenY+1)) {
                        if (DriveScene.mirrored)
                            pagerSprite.startTiltBack();
                        else
                            pagerSprite.startTiltForward();
                    } else if (rightTapZone.intersects(screenX, screenY, screenX+1, screenY+1)) {
                        if (!DriveScene.mirrored)
                            pagerSprite.startTiltBack();
                        else
                            pagerSprite.startTiltForward();
                    }
                    // This check runs even after a zone tap has already turned the page, using the
                    // scene coordinates from above rather than screen pixels.
                    if (noTiltBackButton.hitTest(vx, vy, 1.0f)) {
                        onBack();
                    }
                    break;
                case MOVE:
                    break;
                default:
                    break;
            }
        }
        // Every path returns false, including events that turned a page or went back.
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void startTimer()
    {
        this.timeUp = false;
        // Input stays off for 500 ms after each call, and each call starts a new Timer, which its
        // task ends.
        Timer inputTimer = new Timer();
        inputTimer.schedule(new EnableHelpInputTask(this, inputTimer), 500);//設定多久後執行run任務

        this.axisX = 0.0f;
        this.axisY = 1.0f;
        this.axisZ = 0.0f;
        // The carousel is shown while timeUp is still false, so touches during the first 500 ms
        // cannot turn a page.
        pagerSprite.show();

    }
}
