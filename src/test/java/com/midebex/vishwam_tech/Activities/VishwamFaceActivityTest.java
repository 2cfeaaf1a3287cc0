/*
 * Drives the capture screen under Robolectric. Each test launches it from a plain host activity,
 * starts it from the intent the host sent, creates its preview surface and hands it synthetic NV21
 * frames through the shadow camera. The results reported to the host's callback are collected in
 * order. Each test then checks its part: the guidance messages, the saved images, cancel,
 * permissions, review handling or the lifecycle.
 */
package com.midebex.vishwam_tech.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midebex.vishwam_tech.R;
import com.midebex.vishwam_tech.Tracker.TrackerState;

import facecamera.FaceCameraSource;
import facesdk.ImageUtils;
import facesdk.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VishwamFaceActivityTest {
    /**
     * Holds one entry for each callback call, as [large path, small path, error, cancelled by
     * user]; tests compare the whole list to show that a result was reported exactly once.
     */
    private final List<List<Object>> results = new ArrayList<>();
    private ActivityController<VishwamFaceActivity> controller;
    private VishwamFaceActivity activity;

    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static flag keeps its value from earlier tests, so it is cleared before each one.
        FaceCameraSource.captureRequested = false;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Back cameras sit at 90 degrees and front cameras at 270; at display rotation 0 the
        // source turns their frames by 90 and 270 degrees.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The host's launch, then Android starting the screen from the intent it sent, with its surface created. */
    private Intent launch(String prefs) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VishwamFaceActivity.launch(host, new JSONObject(prefs), (large, small, error, cancelled) -> results.add(Arrays.asList(large, small, error, cancelled)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A null intent means the launch started nothing, as when the title is missing; controller
        // and activity then keep their earlier values.
        if (intent != null) {
            controller = Robolectric.buildActivity(VishwamFaceActivity.class, intent).setup();
            activity = controller.get();
            Frames.createSurface(activity);
        }
        return intent;
    }

    /** A 480x640 upright frame with the given faces, through the back camera; returns the message shown. */
    private String show(float[]... faces) {
        // The 480x640 picture is turned by -90 degrees and scaled into a 640x480 frame; the back
        // camera's rotation of 90 turns it back to 480x640 before detection.
        Frames.feed(activity, Frames.nv21(Frames.picture(480, 640, faces), 90));
        return ((TextView) activity.findViewById(ViewIds.txtMessage)).getText().toString();
    }

    private ImageButton captureButton() {
        return activity.findViewById(ViewIds.captureButton);
    }

    @Test
    public void launchStartsTheScreenOnTheAskedCamera() throws Exception {
        Intent intent = launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: true}");
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Selfie", intent.getStringExtra("faceCaptureTitle"));
        assertTrue(intent.getBooleanExtra("shouldUseBackCamera", false));
        assertEquals("Selfie", ((TextView) activity.findViewById(ViewIds.tvReviewPhoto)).getText().toString());
        // setUp makes back id 0 and front id 1, so the opened id shows which facing was asked for.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.cameraSource.camera).isPreviewing());

        launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: false}");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void launchWithoutTitleStartsNothing() throws Exception {
        assertNull(launch("{shouldUseBackCamera: true}"));
        // Nothing starts, yet the host still gets one result that names the failure.
        assertEquals(Arrays.asList(null, null, "Failed to start activity", false), results.get(0));
    }

    @Test
    public void guidanceFollowsTheFaceRules() throws Exception {
        launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: true}");
        assertEquals("Face not found", show());
        assertEquals("Keep face inside the circle", show(new float[]{80, 100, 100, 130, 0}));
        assertEquals("Come closer to camera", show(new float[]{240, 320, 100, 130, 0}));
        assertEquals("Straight face not found", show(new float[]{240, 320, 200, 320, 40}));
        assertEquals("Multiple faces found", show(new float[]{240, 320, 200, 280, 0}, new float[]{420, 320, 50, 70, 0}));
        // Capture is still disabled after the failing frames; the next frame passes every rule,
        // gives an empty message and enables it.
        assertFalse(captureButton().isEnabled());
        assertEquals("", show(new float[]{240, 320, 220, 300, 0}));
        assertTrue(captureButton().isEnabled());
        assertEquals(R.drawable.capture_enabled, shadowOf(captureButton().getBackground()).getCreatedFromResId());
        int valid = activity.getResources().getColor(R.color.faceValid);
        assertEquals(valid, TrackerState.circlePaint.getColor());
        // One processed frame for each of the six show calls above.
        assertEquals(6, FaceCameraSource.frameCount);

        View overlay = activity.findViewById(ViewIds.faceOverlay);
        Bitmap screen = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        // The rightmost point of the guide circle has the valid colour, which shows the overlay
        // draws with the paint the screen set.
        assertEquals(valid, screen.getPixel(VishwamFaceActivity.centerX + VishwamFaceActivity.faceRadius, VishwamFaceActivity.centerY));
    }

    @Test
    public void captureSavesBothImagesAndReportsTheirPaths() throws Exception {
        // {face, large image's size}: a crop of 480x560 is resized to 450x450; one of 400x490 stays as it is.
        float[][][] cases = {{{240, 320, 240, 320, 0}, {450, 450}}, {{200, 280, 200, 280, 0}, {400, 490}}};
        for (float[][] c : cases) {
            results.clear();
            launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: true}");
            assertEquals("", show(c[0]));
            // The click only arms the capture; the frame fed next is the one captured.
            captureButton().performClick();
            show(c[0]);
            // The saved frame is the raw 640x480 preview rather than the 480x640 upright one,
            // because the source compresses the frame before rotating it.
            assertEquals("640x480", activity.imageSize);
            assertEquals(Arrays.asList(activity.face450Path, activity.face224Path, "", false), results.get(0));
            assertTrue(activity.isFinishing());
            Bitmap small = BitmapFactory.decodeFile(activity.face224Path), large = BitmapFactory.decodeFile(activity.face450Path);
            assertTrue(new File(activity.face224Path).getName().startsWith("Face224"));
            assertEquals(224, small.getWidth());
            assertEquals(224, small.getHeight());
            assertEquals(c[1][0], large.getWidth(), 4);
            assertEquals(c[1][1], large.getHeight(), 4);
        }
        // The face (200, 280) in the smaller crop, from x 0 to 400 and y 70 to 560, lies at (200, 210); above and
        // below it the crop shows background.
        Bitmap large = BitmapFactory.decodeFile(activity.face450Path);
        // The red channel is dark inside the drawn face and bright on the white background.
        assertTrue(Color.red(large.getPixel(200, 210)) < 64);
        for (int[] background : new int[][]{{200, 20}, {20, 210}, {200, 450}}) {
            assertTrue(Color.red(large.getPixel(background[0], background[1])) > 192);
        }
        // A file that can't be written still gives one result, and the screen closes.
        for (String failing : new String[]{"Face224", "Face450"}) {
            results.clear();
            launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: true}");
            // Swaps in an ImageUtils that puts the file for the chosen prefix in a folder that
            // doesn't exist under the cache directory, so writing that file fails.
            activity.imageUtils = new ImageUtils() {
                @Override
                public File createImageFile(Context context, String prefix) {
                    return prefix.equals(failing) ? new File(context.getCacheDir(), "missing/" + prefix) : super.createImageFile(context, prefix);
                }
            };
            captureButton().performClick();
            show(cases[0][0]);
            // Either failing file gives exactly one result with empty paths, and the progress
            // dialog is closed by the time the screen finishes.
            assertEquals(Arrays.asList(Arrays.asList("", "", "Failed to save image", false)), results);
            assertFalse(activity.progressDialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cancelReportsOnceAndBackDoesNothing() throws Exception {
        launch("{faceCaptureTitle: 'Selfie'}");
        // Back is ignored: the screen stays open and reports nothing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(ViewIds.cancelButton).performClick();
        assertTrue(activity.isFinishing());
        // Cancel reports once, with empty paths and the cancelled flag set.
        assertEquals(Arrays.asList(Arrays.asList("", "", "User has pressed cancel button", true)), results);
    }

    @Test
    public void missingPermissionsAreRequestedAndDeniedCameraCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch("{faceCaptureTitle: 'Selfie'}");
        // With storage denied, the screen asks for both permissions at once, under request code
        // 200.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A denied storage permission alone keeps the screen open; a denied camera permission
        // shows the toast, closes the screen and reports once.
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Sorry!!!, you can't use this app without granting permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(Arrays.asList("", "", "Camera permission denied", false)), results);
    }

    @Test
    public void reviewResultShowsResultOrRearmsCapture() throws Exception {
        launch("{faceCaptureTitle: 'Selfie'}");
        captureButton().performClick();
        // Clears the flag the first click set; the second click doesn't set it again, so capture
        // stays blocked until the review answer arrives.
        FaceCameraSource.captureRequested = false;
        captureButton().performClick();
        assertFalse(FaceCameraSource.captureRequested);
        // Cancelling the review rearms capture, resets the frame count and shows the rejection
        // toast.
        activity.onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertTrue(activity.captureAllowed);
        assertEquals(0, FaceCameraSource.frameCount);
        assertEquals("Photo rejected. Please retake picture", ShadowToast.getTextOfLatestToast());

        activity.onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.resView).getVisibility());
        // Accepting the review shows the result view and hides the overlay, and a later pause and
        // resume leave the camera closed.
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.faceOverlay).getVisibility());
        controller.pause().resume();
        assertNull(activity.cameraSource.camera);
    }

    @Test
    public void lifecycleStopsAndRebuildsTheCamera() throws Exception {
        launch("{faceCaptureTitle: 'Selfie'}");
        FaceCameraSource first = activity.cameraSource;
        Camera camera = first.camera;
        controller.pause();
        // Pausing releases the camera, and resuming builds a new source with a previewing camera;
        // the final pause, stop and destroy release that camera without reporting any result.
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertNotSame(first, activity.cameraSource);
        camera = activity.cameraSource.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(results.isEmpty());
    }

    @Test
    public void missingCameraReportsNoCameraSourceOnTheNextStart() throws Exception {
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        launch("{faceCaptureTitle: 'Selfie', shouldUseBackCamera: false}");
        // The missing front camera reports nothing at launch; only the next resume leaves the
        // source null, reports No Camera Source once and finishes the screen.
        assertTrue(results.isEmpty());
        controller.pause().resume();
        assertNull(activity.cameraSource);
        assertEquals(Arrays.asList(Arrays.asList("", "", "No Camera Source", false)), results);
        assertTrue(activity.isFinishing());
    }
}
