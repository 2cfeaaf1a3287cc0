package facesdk;

/** Implemented by the host app: gets every outcome of the capture screen once. */
public interface FaceCaptureCallback {
    /**
     * Success gives both paths and an empty error; failures give empty or null paths.
     */
    void onResult(String largeImagePath, String smallImagePath, String error, boolean cancelledByUser);
}
