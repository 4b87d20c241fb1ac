/*
 * Holds a DetectorThread connection that GameController.pause cycles, calling disconnect and then,
 * when no URI is pending, reconnect.
 */
package com.nordatra.rd2.ucontroller.game;

import com.midavan.robovation.icontroller.DetectorThread;

public final class ControllerHolder {
    private static ControllerHolder instance = null;

    private DetectorThread connection;

    public static ControllerHolder getInstance()
    {
        return instance;
    }

    public final void disconnect()
    {
        // A null or no longer alive thread is skipped, so either call does nothing then.
        if(connection != null && connection.isAlive())
            connection.configure();
    }

    public final void reconnect()
    {
        if(connection != null && connection.isAlive())
            connection.bootUp();
    }
}
