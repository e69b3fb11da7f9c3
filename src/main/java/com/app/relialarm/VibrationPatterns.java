package com.app.relialarm;

/**
 * The first entry is a zero delay, so vibration starts at once; one pass lasts 1600 ms.
 */
public class VibrationPatterns {
    //Initial delay followed by alternating vibrate/pause durations in milliseconds
    public static final long[] pattern = {0, 500, 300, 500, 300};
}
