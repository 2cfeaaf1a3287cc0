package facesdk;

import com.midebex.vishwam_tech.R;

/** The project's layouts, by the names the activity uses. */
public class LayoutIds {
    /**
     * Resource id of the screen's layout, which holds every view in ViewIds.
     */
    public static final int activity_main = R.layout.activity_main;
}
