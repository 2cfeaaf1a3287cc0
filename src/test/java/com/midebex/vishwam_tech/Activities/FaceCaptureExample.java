/*
 * Runs a host activity that launches the capture screen, then starts that screen from the intent
 * the host sent. It creates the screen's surface and feeds it one frame made from the picture
 * named by the face system property. It prints the guidance message and whether capture is
 * enabled. If capture is enabled, it clicks capture and feeds the frame again so the capture is
 * carried out, and the host's callback prints the paths and image sizes.
 */
package com.midebex.vishwam_tech.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import facesdk.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The example: the capture screen run as a host app runs it, with Robolectric as Android and ShadowCamera as
 * a front camera that sees the picture given as -Dface (see the README). Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptureExample {

    /** The host app: opens the screen and prints what it reports. */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            try {
                VishwamFaceActivity.launch(this, new JSONObject().put("faceCaptureTitle", "Selfie"), (large, small, error, cancelled) -> {
                    System.out.println("result: " + large + ", " + small + ", \"" + error + "\", " + cancelled);
                    for (String path : new String[]{large, small}) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the image bounds are decoded, so the sizes print without loading
                        // the pixels; a file that can't be decoded leaves them at -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        System.out.println(path + ": " + options.outWidth + "x" + options.outHeight);
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void run() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The only camera: front-facing at id 0, mounted at 270 degrees.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Robolectric.buildActivity(Host.class).setup();
        VishwamFaceActivity screen = Robolectric.buildActivity(VishwamFaceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Frames.createSurface(screen);
        // nv21 turns the picture by -270 degrees; at display rotation 0 the source turns it back
        // by (270 + 0) % 360 = 270, so the detector sees it upright.
        byte[] frame = Frames.nv21(BitmapFactory.decodeFile(System.getProperty("face")), front.orientation);
        Frames.feed(screen, frame);
        ImageButton capture = screen.findViewById(ViewIds.captureButton);
        System.out.println("message: \"" + ((TextView) screen.findViewById(ViewIds.txtMessage)).getText()
                + "\", capture enabled: " + capture.isEnabled());
        if (capture.isEnabled()) {
            capture.performClick();
            // The click only requests a capture; the next processed frame is the one turned into a
            // JPEG.
            Frames.feed(screen, frame);
        }
    }
}
