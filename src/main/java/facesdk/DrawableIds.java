package facesdk;

import com.midebex.vishwam_tech.R;

/** The project's drawables, by the names the activity uses. */
public class DrawableIds {
    /**
     * Capture button backgrounds; the test expects capture_enabled once every face rule passes.
     */
    public static final int captureEnabled = R.drawable.capture_enabled;
    public static final int captureDisabled = R.drawable.capture_disabled;
}
