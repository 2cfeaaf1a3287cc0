/*
 * Maps the view names the capture screen uses to the resource ids in activity_main, so code
 * outside the app package, such as the tests, can find the preview, overlay, message, buttons and
 * result view.
 */
package facesdk;

import com.midebex.vishwam_tech.R;

/** The views of activity_main, by the names the activity uses. */
public class ViewIds {
    public static final int preview = R.id.preview;
    public static final int faceOverlay = R.id.faceOverlay;
    public static final int txtMessage = R.id.txtMessage;
    public static final int tvReviewPhoto = R.id.tvReviewPhoto;
    public static final int resView = R.id.resView;
    public static final int ivCamera = R.id.ivCamera;
    public static final int captureButton = R.id.captureButton;
    public static final int cancelButton = R.id.cancelButton;
}
