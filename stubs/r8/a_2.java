/*
 * Stand-in for the vision library's face landmark, which on a phone comes with Google Play services.
 * The stand-in detector finds no landmarks, so nothing makes one here.
 */
package r8;

import android.graphics.PointF;

public class a_2 {
    private final PointF position;

    public a_2(PointF position) {
        this.position = position;
    }

    public PointF a() {
        return position;
    }
}
