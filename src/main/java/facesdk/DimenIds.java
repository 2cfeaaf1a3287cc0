package facesdk;

import com.midebex.vishwam_tech.R;

/** The project's dimensions, by the names the activity uses. */
public class DimenIds {
    /**
     * Resource id, not a pixel size; resolve it through Resources before drawing.
     */
    public static final int strokeWidth = R.dimen.strokeWidth;
}
