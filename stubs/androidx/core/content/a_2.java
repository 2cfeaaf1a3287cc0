/*
 * Stand-in for the permission check that the activity calls as a_2.a(context, permission); no served
 * package has that name. It hands on to the real androidx.core ContextCompat.
 */
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
