package facesdk;

import com.midebex.vishwam_tech.R;

/** The project's strings, by the names the activity uses. */
public class StringIds {
    /**
     * Resource id, not text; resolve it with getString.
     */
    public static final int lblHeading = R.string.lblHeading;
}
