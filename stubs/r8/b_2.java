/*
 * Stand-in for the vision library's face, which on a phone comes with Google Play services: the box
 * (d() its top-left corner, e() its width, a() its height), c() its landmarks and f() its tilt in degrees
 * from upright.
 */
package r8;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final PointF position;
    private final float width, height, tilt;

    b_2(PointF position, float width, float height, float tilt) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.tilt = tilt;
    }

    public PointF d() {
        return position;
    }

    public float e() {
        return width;
    }

    public float a() {
        return height;
    }

    public List<a_2> c() {
        return new ArrayList<>();
    }

    public float f() {
        return tilt;
    }
}
