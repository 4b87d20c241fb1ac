package com.nordatra.rd2.ucontroller.game;

import gl.NoOpGL10;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GL thread's part for an AbstractMain under Robolectric, with the no-op GL10 of stubs/.
 */
public final class GlHost {
    private GlHost() {
    }

    /** Surface created and sized as the display, one frame drawn; returns the new controller. */
    public static GameController surface(AbstractMain main) {
        GL10 gl = NoOpGL10.create();
        main.renderer.onSurfaceCreated(gl, null);
        main.renderer.onSurfaceChanged(gl, main.renderer.getDesignWidth(), main.renderer.getDesignHeight());
        main.renderer.onDrawFrame(gl);
        return main.controller;
    }

    /** Draws that many frames, as the GL thread does between inputs. */
    public static void frames(AbstractMain main, int count) {
        GL10 gl = NoOpGL10.create();
        for (int i = 0; i < count; i++) {
            main.renderer.onDrawFrame(gl);
        }
    }

    public static GameScene scene(GameController controller) {
        return controller.scene;
    }
}
