package facesdk;

/** Holds the host app's callback for the capture screen. */
public class FaceSdk {
    /**
     * One per process; getCallback is null until set, and setCallback replaces the previous one.
     */
    private static final FaceSdk instance = new FaceSdk();
    private FaceCaptureCallback callback;

    public static FaceSdk getInstance() {
        return instance;
    }

    public void setCallback(FaceCaptureCallback callback) {
        this.callback = callback;
    }

    public FaceCaptureCallback getCallback() {
        return callback;
    }
}
