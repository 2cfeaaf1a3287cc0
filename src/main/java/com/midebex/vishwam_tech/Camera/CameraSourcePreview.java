/*
 * Hosts a SurfaceView and starts a FaceCameraSource on its holder once both the source and the
 * surface exist, whichever of the two arrives second. start records the source and tells the
 * overlay the camera's facing, so the overlay knows whether the preview is mirrored.
 * surfaceCreated starts the source if start has already run. Starting by both paths does no harm,
 * because the source's start returns early while its camera is open.
 */
package com.midebex.vishwam_tech.Camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.midebex.vishwam_tech.Tracker.GraphicOverlay;

import facecamera.FaceCameraSource;

import java.io.IOException;

/** Holds the camera's surface and starts the camera source on it once it exists. */
public class CameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    /**
     * Set and cleared only by the surface callbacks; start checks it so that it never opens the
     * camera on a surface that doesn't exist yet.
     */
    private boolean surfaceAvailable;
    private FaceCameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(FaceCameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        overlay.setFacing(cameraSource.getFacing());
        if (surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            if (cameraSource != null) cameraSource.start(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
    }
}
