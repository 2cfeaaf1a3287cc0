/*
 * Stand-in for the vision library's face landmark, which on a phone comes with Google Play services.
 * The stand-in detector finds no landmarks, so nothing makes one here.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    private final PointF position;

    /**
     * Holds no type, unlike the library's landmark.
     */
    public Landmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
