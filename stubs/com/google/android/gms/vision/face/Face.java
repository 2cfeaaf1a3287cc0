/*
 * Stand-in for the vision library's face, which on a phone comes with Google Play services: its box, its
 * landmarks and its tilt in degrees from upright.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Face {
    private final PointF position;
    private final float width, height, tilt;

    Face(PointF position, float width, float height, float tilt) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.tilt = tilt;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<Landmark> getLandmarks() {
        // Always empty here, unlike the library, which lists landmarks when asked for them.
        return new ArrayList<>();
    }

    public float getEulerZ() {
        return tilt;
    }
}
