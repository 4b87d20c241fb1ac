/*
 * Lays out the Mini version of the driving screen by overriding DriveScene's four init methods,
 * which create the background and every control sprite. Each sprite gets a drawable, a centre x
 * and y, a z and a width and height in scene units. Positions built from edgeOffset follow the
 * screen width. The paired on/off and forward/reverse sprites are given identical arguments, so
 * each pair shares one spot.
 */
package com.nordatra.rd.ucontroller.uticoble.scene;

import android.content.Context;

import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd2.ucontroller.graphics.BoardSprite;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

public final class MiniScreenLayout extends DriveScene {
    /**
     * The constructor adds nothing to DriveScene, and all Mini-specific layout lives in the
     * overrides below.
     */
    public MiniScreenLayout(SceneNode sceneNode, GameRenderer gameRenderer, Context context, MenuRouter menuRouter) {
        super(sceneNode, gameRenderer, context, menuRouter);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initBackground() {
        // fillScreen sizes the background to the whole screen.
        this.background = new BoardSprite(this, this.renderer, this.context, R.drawable.bg_mini);
        this.background.fillScreen();
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initThrottleButtons() {
        // The button and track use identical arguments, so they coincide at start. The x offset of
        // 0.65 from -edgeOffset is smaller than the GT2 offset of 1.25.
        this.throttleForward = new WallBlock(this, this.renderer, this.context, null, R.drawable.throttle_mini, (-this.edgeOffset) - 0.65f, 0.1f, -0.001f, 0.55f, 0.7f);
        this.throttleReverse = new WallBlock(this, this.renderer, this.context, null, R.drawable.throttle_mini, (-this.edgeOffset) - 0.65f, 0.1f, -0.001f, 0.55f, 0.7f);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initSteeringButtons() {
        // The pad is centred at (edgeOffset - 0.7, -0.6) at 2.5 by 2.5 units.
        this.steeringWheel = new WallBlock(this, this.renderer, this.context, null, R.drawable.direct_mini, this.edgeOffset - 0.7f, -0.6f, -0.001f, 2.5f, 2.5f);
        // The pads use z -0.001, so they sit just behind the brake ball at z 0. The control
        // sprites pass null for the colour, while the menu buttons pass this.color.
        this.steeringWheelAlt = new WallBlock(this, this.renderer, this.context, null, R.drawable.direct_mini, this.edgeOffset - 0.7f, -0.6f, -0.001f, 2.5f, 2.5f);
    }

    @Override // com.nordatra.rd.ucontroller.uticoble.scene.DriveScene
    public final void initButtons() {
        // Unlike the GT2 layout, the ball shares the pad's x but sits 0.1 lower, at -0.7 against
        // -0.6. For example, with edgeOffset 3 the pad is centred at (2.3, -0.6) and the ball at
        // (2.3, -0.7).
        this.brakeButton = new WallBlock(this, this.renderer, this.context, null, R.drawable.ba_mini, this.edgeOffset - 0.7f, -0.7f, 0.0f, 0.6f, 0.6f);
        // The music pair is stacked at one spot, 0.56 units square.
        this.musicOffButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.music_off_s_mini, -1.55f, 0.75f, 0.0f, 0.56f, 0.56f);
        this.musicOnButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.music_on_s_mini, -1.55f, 0.75f, 0.0f, 0.56f, 0.56f);
        // The g-sensor pair uses the same x as the music pair, 1.45 units below it. The GT2 layout
        // gives these two pairs different x values.
        this.gSensorOff = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.g_off_mini, -1.55f, -0.7f, 0.0f, 0.56f, 0.56f);
        this.gSensorOn = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.g_on_mini, -1.55f, -0.7f, 0.0f, 0.56f, 0.56f);
        // The back and info buttons use fixed coordinates, so they do not follow edgeOffset.
        this.backButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.backpage_mini, -4.5f, 2.85f, 0.0f, 0.45f, 0.45f);
        this.infoButton = new WallBlock(this, this.renderer, this.context, this.color, R.drawable.info_mini, 4.5f, 2.85f, 0.0f, 0.45f, 0.45f);
    }
}
