/*
 * Stand-in for the vision library's frame, which on a phone comes with Google Play services and can't be
 * had here. It holds the frame's bitmap for the face detector.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private final Bitmap bitmap;

    Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            // Without a bitmap this builds a frame holding null, unlike the library, which throws.
            return new Frame(bitmap);
        }
    }
}
