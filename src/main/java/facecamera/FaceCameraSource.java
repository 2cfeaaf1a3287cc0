/*
 * Opens the camera with the facing, focus mode and frame rate set through its Builder, and runs a
 * preview that calls back for every frame. While the static active flag is set, each frame is
 * converted from NV21 to a bitmap and turned upright by the rotation worked out in start. The
 * upright bitmap goes to the face detector, and the faces go to the last-built FaceTracker. When
 * captureRequested is set, that same frame, unrotated, is compressed to JPEG and sent on with the
 * rotation. stop releases the camera, so a later start opens it again.
 */
package facecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import com.midebex.vishwam_tech.Tracker.FaceTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The screen's camera over android.hardware.Camera. Every preview frame goes, upright, through the face
 * detector to the FaceTracker the activity built last; a requested capture hands that frame on as a JPEG.
 */
public class FaceCameraSource implements Camera.PreviewCallback {
    public static int frameCount;
    /**
     * Cleared by the frame that serves it, so one request gives one JPEG.
     */
    public static boolean captureRequested;
    public static boolean active;

    public interface FrameListener {
    }

    public interface PictureCallback {
    }

    private final Context context;
    private final FaceDetector detector;
    private int facing;
    private String focusMode;
    private float requestedFps;
    private int rotation;
    private Camera.Size size;
    public Camera camera;

    private FaceCameraSource(Context context, FaceDetector detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final FaceCameraSource source;

        public Builder(Context context, FaceDetector detector) {
            source = new FaceCameraSource(context, detector);
        }

        /** 0 = back camera, 1 = front camera, as CameraInfo.facing. */
        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        public FaceCameraSource build() {
            return source;
        }
    }

    public int getFacing() {
        return facing;
    }

    /** Opens the camera of the asked facing and starts its preview; does nothing when already started. */
    public void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Searches from the highest id down, so the highest-numbered camera of the asked facing
        // wins; when there is none, the loop ends at -1.
        int id = Camera.getNumberOfCameras() - 1;
        for (; id >= 0; id--) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) break;
        }
        if (id < 0) {
            throw new IOException("No camera of facing " + facing);
        }
        // getRotation returns a Surface.ROTATION_ constant from 0 to 3, so this gives 0, 90, 180
        // or 270 degrees.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        // A front camera's frames are mirrored, so the display rotation is added; for a back
        // camera it is subtracted. Example: a back camera at orientation 90 with display rotation
        // 0 gives 90, and a front camera at 270 with display rotation 90 gives (270 + 90) % 360 =
        // 0.
        rotation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        int[] nearest = null;
        // Keeps the supported range whose two ends lie nearest the requested rate, in thousandths
        // of a frame per second; on a tie the earlier range stays.
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (nearest == null || distance(range) < distance(nearest)) nearest = range;
        }
        parameters.setPreviewFpsRange(nearest[0], nearest[1]);
        camera.setParameters(parameters);
        size = parameters.getPreviewSize();
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private float distance(int[] range) {
        // Example: 30 fps becomes 30000, so the range {15000, 30000} scores 15000 and {30000,
        // 30000} scores 0.
        return Math.abs(requestedFps * 1000 - range[0]) + Math.abs(requestedFps * 1000 - range[1]);
    }

    public void stop() {
        if (camera != null) {
            // The callback is removed before the preview stops and the camera is released, so no
            // frame reaches onPreviewFrame on a released camera; setting the field to null lets
            // start open the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!active) {
            return;
        }
        frameCount++;
        Bitmap bitmap = toBitmap(data, size.width, size.height);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // With rotation 90, a 640x480 frame becomes a 480x640 upright bitmap, and that size is
        // what the tracker uses to scale face positions to the overlay.
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, size.width, size.height, matrix, true);
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(upright).build());
        FaceTracker.tracker.onFaces(faces, upright.getWidth(), upright.getHeight());
        if (captureRequested) {
            captureRequested = false;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // The raw, unrotated bitmap is the one compressed; the receiver gets the rotation
            // alongside so it can turn the image upright.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            FaceTracker.tracker.onImage(jpeg.toByteArray(), rotation);
        }
    }

    /** NV21 to ARGB, as the camera's preview frames come. */
    private static Bitmap toBitmap(byte[] data, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                // The interleaved V/U plane follows the width*height luma bytes, with one pair for
                // each 2x2 block: for x 5 and y 3 in a 640x480 frame the pair starts at 307200 +
                // 1*640 + 4 = 307844.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (data[chroma] & 0xff) - 128, u = (data[chroma + 1] & 0xff) - 128;
                argb[y * width + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) value));
    }
}
