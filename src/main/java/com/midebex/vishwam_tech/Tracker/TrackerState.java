package com.midebex.vishwam_tech.Tracker;

import android.graphics.Paint;

/** What the tracker found in the last frame, and the paint of the guide circle. */
public class TrackerState {
    /**
     * Static, so every screen and tracker share one copy.
     */
    public static boolean faceInsideCircle;
    public static boolean faceCloseEnough;
    public static boolean faceLocked;
    public static Paint circlePaint;
}
