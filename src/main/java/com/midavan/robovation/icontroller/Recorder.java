package com.midavan.robovation.icontroller;

import java.util.ArrayList;

/**
 * Recorded touches (first and second pointer, pointer count) and tilt offsets, with the replay
 * positions in each.
 */
public final class Recorder {
    public ArrayList<Integer> touchXs = new ArrayList<Integer>();
    public ArrayList<Integer> touchYs = new ArrayList<Integer>();
    public ArrayList<Integer> secondXs = new ArrayList<Integer>();
    public ArrayList<Integer> secondYs = new ArrayList<Integer>();
    public ArrayList<Integer> pointerCounts = new ArrayList<Integer>();
    public ArrayList<Integer> sensorX = new ArrayList<Integer>();
    public ArrayList<Integer> sensorY = new ArrayList<Integer>();
    public int touchIndex = 0;
    public int playIndex = 0;
    public int sensorIndex = 0;
}
