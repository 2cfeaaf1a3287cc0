package com.midebex.vishwam_tech.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import facesdk.ViewIds;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowSurfaceView;

/** The camera's part in tests and the example: pictures of faces, made into preview frames as the camera gives them. */
public class Frames {

    /** A white upright picture with a black ellipse per face: {centre x, centre y, width, height, tilt in degrees}. */
    public static Bitmap picture(int width, int height, float[]... faces) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (float[] face : faces) {
            canvas.save();
            // Rotates about the face's centre, so tilt leaves the centre in place; the default
            // paint fills black.
            canvas.rotate(face[4], face[0], face[1]);
            canvas.drawOval(new RectF(face[0] - face[2] / 2, face[1] - face[3] / 2, face[0] + face[2] / 2, face[1] + face[3] / 2), paint);
            canvas.restore();
        }
        return bitmap;
    }

    /** The upright picture as a 640x480 NV21 preview frame of a camera mounted at the given orientation. */
    public static byte[] nv21(Bitmap upright, int orientation) {
        int width = 640, height = 480;
        Matrix matrix = new Matrix();
        // Turned by the inverse of the camera's rotation, so FaceCameraSource's turn restores it.
        // 480x640 at 90 gives 640x480, so the scaling changes nothing.
        matrix.postRotate(-orientation);
        Bitmap raw = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), matrix, true);
        raw = Bitmap.createScaledBitmap(raw, width, height, true);
        int[] pixels = new int[width * height];
        raw.getPixels(pixels, 0, width, 0, 0, width, height);
        // A luma plane plus a quarter-size V,U plane: 640x480 takes 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x], r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                data[y * width + x] = (byte) (0.299f * r + 0.587f * g + 0.114f * b);
                // One V,U pair per 2x2 block, V first, where toBitmap reads it.
                if (y % 2 == 0 && x % 2 == 0) {
                    data[width * height + y / 2 * width + x] = (byte) (0.5f * r - 0.419f * g - 0.081f * b + 128);
                    data[width * height + y / 2 * width + x + 1] = (byte) (-0.169f * r - 0.331f * g + 0.5f * b + 128);
                }
            }
        }
        return data;
    }

    /** Creates the preview's surface, as Android does once the screen is shown. */
    public static void createSurface(VishwamFaceActivity activity) {
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(ViewIds.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates a copy, in case a callback changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Hands one frame to the screen's open camera. */
    public static void feed(VishwamFaceActivity activity, byte[] frame) {
        // Needs the camera open, so createSurface must come first.
        shadowOf(activity.cameraSource.camera).invokePreviewCallback(frame);
    }
}
