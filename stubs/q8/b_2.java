/*
 * Stand-in for the vision library's frame (built with b_2.a_2().b(bitmap).a()), which on a phone comes
 * with Google Play services and can't be had here. It holds the frame's bitmap for the face detector r8.c_2.
 */
package q8;

import android.graphics.Bitmap;

public class b_2 {
    final Bitmap bitmap;

    b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap bitmap() {
        return bitmap;
    }

    public static class a_2 {
        private Bitmap bitmap;

        public a_2 b(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public b_2 a() {
            return new b_2(bitmap);
        }
    }
}
