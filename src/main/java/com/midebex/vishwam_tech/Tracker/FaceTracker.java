package com.midebex.vishwam_tech.Tracker;

import android.app.Activity;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import com.midebex.vishwam_tech.Activities.VishwamFaceActivity;

/**
 * Applies the screen's face rules to each frame's faces: one face, inside the guide circle, close enough
 * and upright. The camera source hands every frame to the tracker the activity built last.
 */
public class FaceTracker {
    /**
     * Static: each new FaceTracker replaces detector and tracker, so frames go to the last one
     * built.
     */
    public static FaceDetector detector;
    public static boolean straightFace;
    public static boolean captureDisabled;
    public static FaceTracker tracker;

    public interface FaceStateListener {
        void onFaceStatusChanged(int status);
    }

    public interface FaceListener {
        void onImageReceived(byte[] data, int rotation);
    }

    private final Activity activity;
    private final GraphicOverlay overlay;

    /**
     * The activity must implement FaceStateListener and FaceListener; both are cast when results
     * are delivered.
     */
    public FaceTracker(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.overlay = overlay;
        detector = new FaceDetector.Builder(activity)
                .setTrackingEnabled(false)
                .setLandmarkType(1)
                .build();
        tracker = this;
    }

    /** The faces found in a frame of the given size; the status is their number. */
    public void onFaces(SparseArray<Face> faces, int width, int height) {
        // Maps frame pixels to overlay pixels, e.g. a 480x640 frame on a 1080x1440 overlay scales
        // by 2.25.
        float scaleX = overlay.getWidth() / (float) width, scaleY = overlay.getHeight() / (float) height;
        boolean inside = false, closeEnough = false, straight = false;
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            float x = (face.getPosition().x + face.getWidth() / 2) * scaleX;
            float y = (face.getPosition().y + face.getHeight() / 2) * scaleY;
            // The front preview is shown mirrored, so x is flipped to match the screen.
            if (overlay.isMirrored()) x = overlay.getWidth() - x;
            // When several faces lie inside the circle, the last one sets the flags.
            if (Math.hypot(x - VishwamFaceActivity.centerX, y - VishwamFaceActivity.centerY) <= VishwamFaceActivity.faceRadius) {
                inside = true;
                // Close enough means at least half the circle's diameter wide; straight means
                // tilted 15 degrees or less.
                closeEnough = face.getWidth() * scaleX >= VishwamFaceActivity.faceRadius;
                straight = Math.abs(face.getEulerZ()) <= 15;
            }
        }
        TrackerState.faceInsideCircle = inside;
        TrackerState.faceCloseEnough = closeEnough;
        straightFace = straight;
        ((FaceStateListener) activity).onFaceStatusChanged(faces.size());
        overlay.postInvalidate();
    }

    /** A captured frame as JPEG, handed to the activity on its UI thread. */
    public void onImage(final byte[] data, final int rotation) {
        // Listeners always run on the UI thread, whatever thread the frame came on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FaceListener) activity).onImageReceived(data, rotation);
            }
        });
    }
}
