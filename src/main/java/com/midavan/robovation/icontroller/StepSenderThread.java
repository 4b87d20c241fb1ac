/*
 * Walks a list of Step objects on its own thread. For each step it sends one empty message to a
 * Handler and then sleeps for that step's duration, until the list ends or cancel is called. An
 * interrupt only cuts the current sleep short, and the loop goes on.
 */
package com.midavan.robovation.icontroller;

import android.os.Handler;

import java.util.ArrayList;

public final class StepSenderThread extends Thread {
    volatile boolean cancelled;
    int messageWhat;
    Handler handler;
    ArrayList steps;
    int startIndex = 0;
    
    public StepSenderThread(ArrayList steps, Handler handler, int messageWhat) {
        this.steps = steps;
        this.handler = handler;
        this.cancelled = false;
        this.messageWhat = messageWhat;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void run() {
        Step step;
        // Starts at index 1, so the first step sends no message.
        for (int i = 1; i < this.steps.size(); i++) {
            step = (Step) this.steps.get(i);
            handler.sendEmptyMessage(messageWhat);
            if (this.cancelled) {
                break;
            }
            try {
                Thread.sleep(step.duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
