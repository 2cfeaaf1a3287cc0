package facesdk;

import com.midebex.vishwam_tech.R;

/** The project's colours, by the names the activity uses. */
public class ColorIds {
    /**
     * Resource ids, not colour values; read them through Resources before painting.
     */
    public static final int faceValid = R.color.faceValid;
    public static final int faceInvalid = R.color.faceInvalid;
}
