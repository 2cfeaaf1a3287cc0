/*
 * Stand-in for the vision library's face detector, which on a phone runs inside Google Play services and
 * can't be had here. It finds faces from the frame's pixels: pixels clearly unlike the background (the
 * corner pixel) belong to faces, and faces are separated by columns holding none. Each face's box spans its
 * columns and the rows holding its pixels; its tilt comes from the region's second moments.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private static final int DIFFERENCE = 96;

    /** The faces in the frame, keyed 0..n-1 from left to right. */
    public SparseArray<Face> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        SparseArray<Face> faces = new SparseArray<>();
        int start = -1, top = height, bottom = -1;
        double n = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
        for (int x = 0; x <= width; x++) {
            boolean found = false;
            for (int y = 0; x < width && y < height; y++) {
                if (isFace(pixels[y * width + x], pixels[0])) {
                    found = true;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    n++;
                    sx += x;
                    sy += y;
                    sxx += (double) x * x;
                    syy += (double) y * y;
                    sxy += (double) x * y;
                }
            }
            if (found && start < 0) {
                start = x;
            } else if (!found && start >= 0) {
                double mx = sx / n, my = sy / n;
                double tilt = Math.toDegrees(0.5 * Math.atan2(2 * (sxy / n - mx * my), (syy / n - my * my) - (sxx / n - mx * mx)));
                // Keys run left to right by position, not the library's face ids.
                faces.put(faces.size(), new Face(new PointF(start, top), x - start, bottom - top + 1, (float) tilt));
                start = -1;
                top = height;
                bottom = -1;
                n = sx = sy = sxx = syy = sxy = 0;
            }
        }
        return faces;
    }

    private static boolean isFace(int pixel, int background) {
        return Math.abs(Color.red(pixel) - Color.red(background)) + Math.abs(Color.green(pixel) - Color.green(background))
                + Math.abs(Color.blue(pixel) - Color.blue(background)) > DIFFERENCE;
    }

    /** Releases the detector; the stand-in holds nothing to free. */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * This and setLandmarkType are ignored, unlike the library, which applies both settings.
         */
        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder setLandmarkType(int type) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
