/*
 * Draws the guide circle once a paint has been set, using the centre and radius kept as statics on
 * the capture activity, and reports mirroring from the facing the preview hands it.
 */
package com.midebex.vishwam_tech.Tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.midebex.vishwam_tech.Activities.VishwamFaceActivity;

/** Draws the guide circle over the preview, and knows whether the preview is mirrored (front camera). */
public class GraphicOverlay extends View {
    /**
     * Starts at 0, the back-camera value, so the overlay counts as not mirrored until setFacing
     * runs.
     */
    private int facing;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isMirrored() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TrackerState.circlePaint != null) {
            canvas.drawCircle(VishwamFaceActivity.centerX, VishwamFaceActivity.centerY, VishwamFaceActivity.faceRadius, TrackerState.circlePaint);
        }
    }
}
