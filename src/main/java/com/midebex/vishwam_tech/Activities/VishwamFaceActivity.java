/*
 * Runs a full-screen face-capture screen and returns the saved image paths through the FaceSdk
 * callback. launch stores the host activity and callback and starts the screen; onCreate reads the
 * intent extras, sizes the guide circle from the display and starts a front or back camera
 * preview. Tracker callbacks colour the circle and enable the capture button through
 * onFaceStatusChanged. Once an image arrives, onImageReceived rotates, resizes and crops it, then
 * saveImage224 chains into saveImage450, which reports the result and finishes. Several static
 * fields hold state at class level and are set again for each session.
 */
package com.midebex.vishwam_tech.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import com.midebex.vishwam_tech.Camera.CameraSourcePreview;
import com.midebex.vishwam_tech.Tracker.FaceTracker;
import com.midebex.vishwam_tech.Tracker.GraphicOverlay;
import com.midebex.vishwam_tech.Tracker.TrackerState;

import facesdk.ColorIds;
import facesdk.DimenIds;
import facesdk.DrawableIds;
import facesdk.FaceCaptureCallback;
import facesdk.FaceSdk;
import facesdk.ImageUtils;
import facesdk.LayoutIds;
import facesdk.StringIds;
import facesdk.ViewIds;

import facecamera.FaceCameraSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives face-status updates in onFaceStatusChanged and captured JPEG bytes in onImageReceived
 * as tracker listener callbacks. It handles capture-button taps itself through onClick.
 */
public class VishwamFaceActivity extends AppCompatActivity implements FaceTracker.FaceStateListener, FaceTracker.FaceListener, View.OnClickListener {
    /**
     * Set only by launch. onCreate reads its base context, so launch must run before the activity
     * is created or onCreate throws a NullPointerException.
     */
    static Activity hostActivity;
    private boolean paused = false;

    public String referenceId;
    public boolean allowDataLogging;
    public JSONObject resultJson;
    public static JSONObject cachedResult = new JSONObject();
    public static JSONObject cachedPayload = new JSONObject();
    public String storeId, circleId, masterId, agentId, deviceModel, cafNumber, gtRr;
    public String appId;
    public String domainUrl;

    public FaceCameraSource cameraSource;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    FaceTracker faceTracker;
    public ImageButton captureButton;
    private Context appContext;
    public String faceCaptureTitle, defaultTitle;
    public ImageView capturedImageView;
    TextView messageText;
    public boolean useBackCamera;
    public boolean showReviewScreen;
    public boolean loggingEnabled;
    public String whiteBackgroundOnly;
    public String eyesClosedAllowed;
    public int environment;
    View resultView;
    public int captureType;
    public static Bitmap largeBitmap;
    public Bitmap smallBitmap, faceBitmap;
    String imageSize;
    public ProgressDialog progressDialog;
    private Resources resources;
    /**
     * Computed in onCreate from the display size. For example, a 1080x2280 screen gives centerX
     * 540, centerY 1140 and faceRadius 432 (40% of the width).
     */
    public static int centerX, centerY, faceRadius;
    FaceDetector faceDetector;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String face450Path, face224Path;
    /**
     * Cleared on the first capture tap so that repeated taps do not request another picture. It is
     * set back to true only when onActivityResult gets RESULT_CANCELED.
     */
    public boolean captureAllowed = true;
    int captureMode = 1;
    int detectMode = 1;
    public int docType = 0;
    public Button cancelButton;
    public String journey = "";
    /**
     * Compared against the request code in onActivityResult. It holds the same value, 200, as
     * PermissionRequestCode, which is used for the runtime permission request.
     */
    private static final int REQUEST_WRITE_PERMISSION = 200;
    int PermissionRequestCode = 200;
    ImageUtils imageUtils;
    private boolean useSsl = false;
    private String pendingTitle = "";
    private String pendingMessage = "";
    private String pendingStatus = "";
    String appType = "", latitude = "", longitude = "";

    String sessionToken = "", storeCode = "", agentName = "";
    String lastAngle = "0";
    String faceRatio = "";

    JSONObject resultPayload = new JSONObject();
    String lastMessage = "";

    /**
     * onResume restarts the camera only while this is true. It becomes false once onActivityResult
     * receives RESULT_OK.
     */
    boolean awaitingResult = true;

    /**
     * Registers the callback before anything else, so the failure path below can report through
     * it. The shouldUseBackCamera setting defaults to false when it is absent. A JSONException
     * from a wrongly typed value is only printed, so no result is reported in that case.
     */
    public static void launch(Activity activity, JSONObject prefs, FaceCaptureCallback callback) {
        Intent intent = new Intent(activity.getApplicationContext(), VishwamFaceActivity.class);
        hostActivity = activity;
        FaceSdk.getInstance().setCallback(callback);
        try {
            if (prefs.has("shouldUseBackCamera")) {
                intent.putExtra("shouldUseBackCamera", prefs.getBoolean("shouldUseBackCamera"));
            } else {
                intent.putExtra("shouldUseBackCamera", false);
            }
            if (prefs.has("faceCaptureTitle")) {
                intent.putExtra("faceCaptureTitle", prefs.getString("faceCaptureTitle"));
                // The activity is started from the application context rather than from an
                // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
            } else {
                intent.putExtra("faceCaptureTitle", "Face Capture");
                // When faceCaptureTitle is absent, the activity is not started and the caller gets
                // a failure result instead.
                FaceSdk.getInstance().getCallback().onResult(null, null, "Failed to start activity", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new FaceTracker on every call and then reads the static FaceTracker.detector into
     * the builder. It starts the source immediately, so callers that also call startCameraSource
     * start it a second time.
     */
    private void createCameraSource() {
        faceTracker = new FaceTracker(VishwamFaceActivity.this, graphicOverlay);
        FaceCameraSource.Builder builder;
        if (useBackCamera) {
            builder = new FaceCameraSource.Builder(appContext, FaceTracker.detector)
                    .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            builder = new FaceCameraSource.Builder(appContext, FaceTracker.detector)
                    .setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // Requests continuous-picture autofocus and 30 frames per second from the chosen camera.
        cameraSource = builder
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setRequestedFps(30.0f)
                .build();
        startCameraSource();
    }

    /**
     * If start fails, the source is released and set to null. A later start then reports "No
     * Camera Source" through the callback and closes the screen instead of retrying.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        } else {
            FaceSdk.getInstance().getCallback().onResult("", "", "No Camera Source", false);
            finish();
        }

    }

    private void stopCameraPreview() {
        cameraPreview.stop();
    }

    /**
     * Posts the work to the UI thread, so it can be called from any thread. The message text is
     * shown only when capture is disabled; enabling capture clears the text.
     */
    public void setStatusMessage(final int drawable, final boolean isEnable, final String message) {
        VishwamFaceActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isEnable) {
                    messageText.setText(message);
                } else {
                    messageText.setText("");
                }
                captureButton.setEnabled(isEnable);
                captureButton.setBackground(getResources().getDrawable(drawable));
            }
        });
    }

    /**
     * If either permission is missing, both are requested in one call. The answer arrives in
     * onRequestPermissionsResult with PermissionRequestCode.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionRequestCode);
        }
    }

    // Crops the bitmap to an area around the face when exactly one face is detected.
    public Bitmap cropToFace(Bitmap inputBitmap) {
        // Uses the activity's own faceDetector, built in onCreate with a landmark type set, not
        // the tracker's detector.
        Frame frame = new Frame.Builder().setBitmap(inputBitmap).build();
        SparseArray<Face> faces = faceDetector.detect(frame);

        Bitmap bitmap = inputBitmap;
        // With zero faces or more than one face, the input bitmap is returned unchanged and
        // faceRatio keeps its previous value.
        if (faces.size() == 1) {

            Face face = faces.valueAt(0);

            // Only with 12 or 8 landmarks is faceRatio set to the y-difference over the
            // x-difference of the first two landmarks. For example, points (100,200) and (180,210)
            // give 10/80 = 0.125.
            int landmarkSize = face.getLandmarks().size();
            if (landmarkSize == 12 || landmarkSize == 8) {
                float earHeight = face.getLandmarks().get(1).getPosition().y - face.getLandmarks().get(0).getPosition().y;
                float earWidth = face.getLandmarks().get(1).getPosition().x - face.getLandmarks().get(0).getPosition().x;
                faceRatio = String.valueOf(earHeight / earWidth);
            } else {
                faceRatio = "";
            }
            // The crop spans one face width on each side of the centre, 0.75 face heights above it
            // and one face height below it. For example, a 200x240 face at (100,150) has its
            // centre at (200,270), so the crop runs x 0..400 and y 90..510, giving a 400x420
            // region.
            float faceCentreX = face.getPosition().x + face.getWidth() / 2;
            float faceCentreY = face.getPosition().y + face.getHeight() / 2;

            float cropHalfWidth = face.getWidth() / 2 * 2;
            float halfFaceHeight = face.getHeight() / 2;

            float lowerFaceCropXCoordinate = faceCentreX - cropHalfWidth;
            float lowerFaceCropYCoordinate = faceCentreY - 1.5f * halfFaceHeight;
            float upperFaceCropXCoordinate = faceCentreX + cropHalfWidth;
            float upperFaceCropYCoordinate = faceCentreY + halfFaceHeight * 2;

            // Clamping to the bitmap bounds keeps createBitmap from throwing
            // IllegalArgumentException when a face is near an edge.
            if (lowerFaceCropXCoordinate < 0)
                lowerFaceCropXCoordinate = 0;
            if (lowerFaceCropYCoordinate < 0)
                lowerFaceCropYCoordinate = 0;
            if (upperFaceCropXCoordinate > inputBitmap.getWidth())
                upperFaceCropXCoordinate = inputBitmap.getWidth();
            if (upperFaceCropYCoordinate > inputBitmap.getHeight())
                upperFaceCropYCoordinate = inputBitmap.getHeight();

            // The float coordinates are truncated to int, so the crop can be up to one pixel
            // smaller than computed.
            bitmap = Bitmap.createBitmap(inputBitmap, (int) lowerFaceCropXCoordinate, (int) lowerFaceCropYCoordinate,
                    (int) (upperFaceCropXCoordinate - lowerFaceCropXCoordinate), (int) (upperFaceCropYCoordinate - lowerFaceCropYCoordinate));
        }
        return bitmap;
    }

    public void logCameraType(Boolean isBack) {
        if (loggingEnabled) {
            HashMap logData = new HashMap();
            logData.put("CameraType", isBack ? "Back" : "Front");
        }
    }

    /**
     * Reads face224Path in the success check, so it must run after saveImage224 has set it. That
     * is the only order the shown code uses.
     */
    public void saveImage450(Bitmap bitmap) {
        File largeImageFile = imageUtils.createImageFile(this, "Face450");
        face450Path = largeImageFile.getPath();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(largeImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                    // Resets the static frame counter once the files are written.
                    FaceCameraSource.frameCount = 0;
                    if (!face450Path.isEmpty() && !face224Path.isEmpty()) {
                        progressDialog.dismiss();
                        FaceSdk.getInstance().getCallback().onResult(face450Path, face224Path, "", false);
                    } else {
                        progressDialog.dismiss();
                        FaceSdk.getInstance().getCallback().onResult("", "", "Image Paths are empty", false);
                    }
                    // Finishes the screen after either callback branch, so each capture run ends
                    // the activity once the large file is closed.
                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                    reportSaveFailure();
                }
            } else {
                reportSaveFailure();
            }
        }
    }

    /**
     * Dismisses the progress dialog shown in onImageReceived, reports the failure and closes the
     * screen.
     */
    private void reportSaveFailure() {
        progressDialog.dismiss();
        FaceSdk.getInstance().getCallback().onResult("", "", "Failed to save image", false);
        finish();
    }

    /**
     * Writes the small image, then chains to saveImage450 with the static largeBitmap. largeBitmap
     * must therefore be assigned before this is called. If the file can't be opened or closed,
     * the chain stops and a failure is reported.
     */
    public void saveImage224(Bitmap bitmap) {
        File mediumImageFile = imageUtils.createImageFile(this, "Face224");
        face224Path = mediumImageFile.getPath();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(mediumImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                    // largeBitmap is static and is assigned in onImageReceived before this chain
                    // starts.
                    saveImage450(largeBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    reportSaveFailure();
                }
            } else {
                reportSaveFailure();
            }

        }
    }

    final FaceCameraSource.FrameListener frameListener = new FaceCameraSource.FrameListener() {
    };

    final FaceCameraSource.PictureCallback pictureListener = new FaceCameraSource.PictureCallback() {
    };

    @Override
    public void onImageReceived(byte[] data, int rotation) {
        progressDialog.setMessage("Receiving Image...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        stopCameraPreview();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        // Rotates by the rotation degrees that the camera source supplies, so the saved images
        // come out upright.
        matrix.postRotate(rotation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Recorded as height x width after rotation. For example, a portrait frame gives
        // "1920x1080".
        imageSize = bitmap.getHeight() + "x" + bitmap.getWidth();
        // The small image is made from the whole rotated frame. The large image comes from the
        // prepared and face-cropped bitmap.
        smallBitmap = imageUtils.resizeSmall(bitmap);
        faceBitmap = imageUtils.prepare(bitmap);
        faceBitmap = cropToFace(faceBitmap);
        largeBitmap = faceBitmap;
        // Resizes only when both sides exceed 450. A 400x420 crop is kept as it is, while a
        // 600x700 crop is resized.
        if (faceBitmap.getWidth() > 450 && faceBitmap.getHeight() > 450) {
            largeBitmap = imageUtils.resizeLarge(faceBitmap);
        }
        saveImage224(smallBitmap);
    }

    @Override
    public void onFaceStatusChanged(int status) {
        final int drawable;

        if (status == 1 && TrackerState.faceInsideCircle && FaceTracker.straightFace) {
            if (TrackerState.faceCloseEnough) {
                TrackerState.circlePaint = new Paint();
                TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceValid));
                TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
                TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
                drawable = DrawableIds.captureEnabled;
                setStatusMessage(drawable, true, "");
            } else {
                TrackerState.circlePaint = new Paint();
                TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceInvalid));
                TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
                TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
                drawable = DrawableIds.captureDisabled;
                setStatusMessage(drawable, false, "Come closer to camera");
            }
        } else if (status == 1 && TrackerState.faceInsideCircle && !FaceTracker.straightFace) {
            TrackerState.circlePaint = new Paint();
            TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceInvalid));
            TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
            TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
            drawable = DrawableIds.captureDisabled;
            setStatusMessage(drawable, false, "Straight face not found");
        } else if (status > 1 && TrackerState.faceInsideCircle) {
            TrackerState.circlePaint = new Paint();
            TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceInvalid));
            TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
            TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
            drawable = DrawableIds.captureDisabled;
            setStatusMessage(drawable, false, "Multiple faces found");
        } else if (status == 1 && !TrackerState.faceInsideCircle) {
            TrackerState.circlePaint = new Paint();
            TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceInvalid));
            TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
            TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
            drawable = DrawableIds.captureDisabled;
            setStatusMessage(drawable, false, "Keep face inside the circle");
        } else {
            TrackerState.circlePaint = new Paint();
            TrackerState.circlePaint.setColor(resources.getColor(ColorIds.faceInvalid));
            TrackerState.circlePaint.setStyle(Paint.Style.STROKE);
            TrackerState.circlePaint.setStrokeWidth(resources.getDimension(DimenIds.strokeWidth));
            drawable = DrawableIds.captureDisabled;
            setStatusMessage(drawable, false, "Face not found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_PERMISSION) {


            if (resultCode == RESULT_OK) {
                resultView.setVisibility(View.VISIBLE);
                graphicOverlay.setVisibility(View.INVISIBLE);
                awaitingResult = false;

            } else if (resultCode == RESULT_CANCELED) {
                awaitingResult = true;
                captureAllowed = true;
                FaceCameraSource.frameCount = 0;
                Toast.makeText(this, "Photo rejected. Please retake picture", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.captureButton) {
            if (captureAllowed) {
                captureAllowed = false;
                FaceCameraSource.captureRequested = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loggingEnabled = false;
        TrackerState.faceLocked = false;
        // The permission request is asynchronous: the camera is created further down before the
        // user answers, and a denial is handled in onRequestPermissionsResult.
        requestPermissions();

        resultJson = new JSONObject();
        messageText = findViewById(ViewIds.txtMessage);
        resultView = findViewById(ViewIds.resView);
        defaultTitle = getString(StringIds.lblHeading);
        imageUtils = new ImageUtils();
        // Resets the static camera-source state so that a new session does not inherit flags or
        // counts from an earlier one.
        FaceCameraSource.active = true;
        FaceCameraSource.frameCount = 0;
        captureMode = 1;
        detectMode = 1;
        // Stored before the camera starts, because onFaceStatusChanged reads resources on every
        // status update.
        resources = getResources();
        faceDetector = new FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(1)
                .build();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Centres the guide circle on the screen with a radius of 40% of the screen width.
        centerX = width / 2;
        centerY = height / 2;
        faceRadius = (int) (width * 0.4);

        // Must be set before createCameraSource, which passes appContext to the camera builder.
        appContext = hostActivity.getBaseContext();
        progressDialog = new ProgressDialog(VishwamFaceActivity.this);
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        prefsEditor = prefs.edit();
        useSsl = prefs.getBoolean("useSSL", false);

        capturedImageView = findViewById(ViewIds.ivCamera);
        capturedImageView.setVisibility(View.GONE);

        TextView tvReviewPhoto = findViewById(ViewIds.tvReviewPhoto);

        cancelButton = findViewById(ViewIds.cancelButton);

        Bundle extras = getIntent().getExtras();
        // Missing extras only print a created exception. The activity continues with default field
        // values and a null title.
        if (extras != null) {

            domainUrl = extras.getString("domain_url");
            journey = extras.getString("journey");
            docType = extras.getInt("doc_type");
            faceCaptureTitle = extras.getString("faceCaptureTitle");
            tvReviewPhoto.setText(faceCaptureTitle);
            useBackCamera = extras.getBoolean("shouldUseBackCamera");
            showReviewScreen = extras.getBoolean("shouldShowReviewScreen");
            whiteBackgroundOnly = extras.getString("allowOnlyWhiteBackground");
            eyesClosedAllowed = extras.getString("allowEyesClosed");
            environment = extras.getInt("env");
            captureType = extras.getInt("capture_type");
            referenceId = extras.getString("referenceId");
            storeId = extras.getString("store_id");
            circleId = extras.getString("circle_id");
            masterId = extras.getString("master_id");
            agentId = extras.getString("agent_id");
            cafNumber = extras.getString("caf_number");
            gtRr = extras.getString("gt_rr");
            deviceModel = extras.getString("device_model");
            appId = extras.getString("app_id");
            allowDataLogging = extras.getBoolean("allowDataLogging");

            appType = extras.getString("app_type");
            latitude = extras.getString("lat");
            longitude = extras.getString("long");

        } else {

            try {
                throw new Exception("Please specify preview in Intent ");
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }
        // The preview and overlay must be found before createCameraSource, which uses both.
        cameraPreview = findViewById(ViewIds.preview);
        graphicOverlay = findViewById(ViewIds.faceOverlay);
        createCameraSource();
        // createCameraSource has already started the source, so this is a second start call.
        startCameraSource();

        captureButton = findViewById(ViewIds.captureButton);
        // Reads the static FaceTracker.captureDisabled flag. When it is true the button stays
        // disabled and keeps its layout background.
        if (FaceTracker.captureDisabled) {
            captureButton.setEnabled(false);
        } else {
            captureButton.setEnabled(true);
            captureButton.setBackground(getResources().getDrawable(DrawableIds.captureEnabled));
        }
        captureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // This is the only result reported with the final flag set to true, which marks a
                // user cancel.
                FaceSdk.getInstance().getCallback().onResult("", "", "User has pressed cancel button", true);
            }
        });
        logCameraType(useBackCamera);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCameraPreview();
        faceDetector.release();
        if (FaceTracker.detector != null) {
            FaceTracker.detector.release();
        } else {
            FaceSdk.getInstance().getCallback().onResult("", "", "No Camera Source", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting paused makes the next onResume build a new camera source instead of only
        // restarting the old one.
        paused = true;
        stopCameraPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, which is CAMERA because it comes first in the requested
        // array. A refusal of storage alone does not close the screen.
        if (requestCode == PermissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this,
                    "Sorry!!!, you can't use this app without granting permission", Toast.LENGTH_LONG).show();
            finish();
            FaceSdk.getInstance().getCallback().onResult("", "", "Camera permission denied", false);
        }
    }

    @Override
    protected void onResume() {
        // On the first resume, paused is false and only startCameraSource runs. After a pause,
        // createCameraSource builds and starts a new source, and startCameraSource starts it
        // again.
        super.onResume();
        if (awaitingResult) {
            if (paused) createCameraSource();
            startCameraSource();
        }
    }
}
