package com.nordatra.rd.ucontroller.uticoble.scene;

import android.content.Context;

import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd2.ucontroller.graphics.BoardSprite;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

/**
 * GT2 skin of DriveScene: each init method only fills fields declared in DriveScene, using GT2
 * drawables and scene-unit positions.
 */
public final class Gt2ScreenLayout extends DriveScene {
    public Gt2ScreenLayout(SceneNode sceneNode, GameRenderer gameRenderer, Context context, MenuRouter menuRouter) {
        super(sceneNode, gameRenderer, context, menuRouter);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initBackground() {
        // fillScreen sizes the background to the whole screen.
        this.background = new BoardSprite(this, this.renderer, this.context, R.drawable.bg_gt2);
        this.background.fillScreen();
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initThrottleButtons() {
        // The throttle button and track take identical arguments, so they start in the same place
        // and size. Their x is measured from -edgeOffset, so it follows the screen width.
        this.throttleForward = new WallBlock(this, this.renderer, this.context, null, R.drawable.throttle_gt2, -this.edgeOffset - 1.25f, 0.1f, -0.001f, 0.55f, 1.2f);
        this.throttleReverse = new WallBlock(this, this.renderer, this.context, null, R.drawable.throttle_gt2, -this.edgeOffset - 1.25f, 0.1f, -0.001f, 0.55f, 1.2f);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initSteeringButtons() {
        // The pad centre here (edgeOffset - 0.46, -0.35) is repeated for brakeButton in
        // initButtons. Change both together or the ball starts off-centre.
        this.steeringWheel = new WallBlock(this, this.renderer, this.context, null, R.drawable.direct_gt2, this.edgeOffset - 0.46f, -0.35f, -0.001f, 2.7f, 2.7f);
        this.steeringWheelAlt = new WallBlock(this, this.renderer, this.context, null, R.drawable.direct_gt2, this.edgeOffset - 0.46f, -0.35f, -0.001f, 2.7f, 2.7f);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initButtons() {
        // Depth is 0.0, unlike the -0.001 of the pad and track.
        this.brakeButton = new WallBlock(this, this.renderer, this.context, null, R.drawable.ba_gt, this.edgeOffset - 0.46f, -0.35f, 0.0f, 0.25f, 0.25f);
        // The off and on variants share position and size, so switching between them keeps the
        // same spot.
        this.musicOffButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.music_off_gt2, -1.95f, -0.4f, 0.0f, 0.78f, 0.55f);
        this.musicOnButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.music_on_gt2, -1.95f, -0.4f, 0.0f, 0.78f, 0.55f);
        this.gSensorOff = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.g_off_gt2, -1.65f, -2.6f, 0.0f, 1.1f, 0.55f);
        this.gSensorOn = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.g_on_gt2, -1.65f, -2.6f, 0.0f, 1.1f, 0.55f);
        // The back and info buttons use fixed coordinates, not edgeOffset, so they do not follow
        // the screen width.
        this.backButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.backpage_gt, -4.75f, 2.85f, 0.0f, 0.55f, 0.55f);
        this.infoButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.info_gt, 4.65f, 2.75f, 0.0f, 0.55f, 0.55f);
    }
}
