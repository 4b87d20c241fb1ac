/*
 * Plays two looping sound resources with MediaPlayer. The base sound starts at once, and a Timer
 * runs a PlaybackTask built with the command player every 500 ms from time zero. On KitKat and
 * later, the constructor uses reflection on framework classes reached by name to give both players
 * a subtitle controller whose handler is set by hand, and any failure there is swallowed while
 * playback goes on. stopAll cancels the timers, then stops and releases each player that is not
 * null.
 */
package com.midavan.robovation.icontroller;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

public final class SoundPlayer {
    MediaPlayer headerPlayer, commandPlayer, tonePlayer;

    Timer playbackTimer;
    Timer secondaryTimer;

    public SoundPlayer(Context context, int baseResId, int commandResId) {
        super();
        playbackTimer = null;
        secondaryTimer = null;
        // MediaPlayer.create returns null when creation fails, and the setLooping calls below
        // would then throw NullPointerException.
        headerPlayer = MediaPlayer.create(context, baseResId);
        commandPlayer = MediaPlayer.create(context, commandResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    // OS API版本指數 >= KitKat
            try {
                Class mediaTimeProviderClazz = Class.forName("android.media.MediaTimeProvider");
                Class subtitleControllerClazz = Class.forName("android.media.SubtitleController");
                Class anchorClazz = Class.forName("android.media.SubtitleController$Anchor");
                Class listenerClazz = Class.forName("android.media.SubtitleController$Listener");
                Constructor constructor = subtitleControllerClazz.getConstructor(Context.class, mediaTimeProviderClazz, listenerClazz);
                // The controller is built with a null time provider and listener, and its mHandler
                // field gets a Handler made on the calling thread. new Handler() needs a Looper on
                // that thread, and without one this step throws and the catch skips it.
                Object controller = constructor.newInstance(context, (Object) null, (Object) null);
                Field handlerField = subtitleControllerClazz.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                handlerField.set(controller, new Handler());
                Method baseMethod = headerPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClazz, anchorClazz);
                Method commandMethod = commandPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClazz, anchorClazz);
                baseMethod.invoke(headerPlayer, controller, (Object) null);
                commandMethod.invoke(commandPlayer, controller, (Object) null);
            } catch (Exception ignored) {
            }
        }
        headerPlayer.setLooping(true);
        commandPlayer.setLooping(true);
        headerPlayer.start();
        playbackTimer = new Timer();
        // With a delay of 0 and a period of 500 ms, the first run happens at once and then every
        // half second on the timer's own thread.
        playbackTimer.schedule(new PlaybackTask(this, commandPlayer), 0L, 500L);
    }

    /**
     * Timers are cancelled before the players stop, so no further scheduled runs start. Players
     * are stopped and released.
     */
    public final void stopAll() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
        }
        if (headerPlayer != null) {
            headerPlayer.stop();
            headerPlayer.release();
        }
        if (commandPlayer != null) {
            commandPlayer.stop();
            commandPlayer.release();
        }
        if (tonePlayer != null) {
            tonePlayer.stop();
            tonePlayer.release();
        }
    }
}
