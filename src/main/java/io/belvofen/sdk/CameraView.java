/*
 * Runs a legacy android.hardware.Camera preview and feeds its frames to a listener on a background
 * thread. getCameraState opens a camera (back-facing first), picks a preview size and focus mode,
 * allocates the frame buffers and registers the callbacks; it must run before startProcessing,
 * which uses the opened camera without a null check. PreviewFrameCallback queues the next camera
 * buffer and signals FrameProcessor, which swaps the filled buffer into pendingFrame and passes it
 * to the listener as a YuvFrame. The object's monitor guards bufferIndex, frameReady and the
 * buffer swap, and the atomic processing flag starts and ends the thread. Taps, preview frames and
 * failed focus results all start auto focus, with focusing preventing overlapping requests.
 */
package io.belvofen.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class CameraView extends AbstractCameraPreview {
    /**
     * Filled by Camera.getCameraInfo for the opened index in getCameraState; getDisplayRotation
     * reads its facing and orientation, so it holds default values until then.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private Camera camera;
    /**
     * Buffer currently given to the listener; FrameProcessor swaps it with the filled slot of
     * frameBuffers, so three buffers circulate in total.
     */
    private ByteBuffer pendingFrame;

    /**
     * Two slots handed to the camera in turn; only the slot at bufferIndex is queued with the
     * camera at a time.
     */
    private final ByteBuffer[] frameBuffers = new ByteBuffer[2];
    private int bufferIndex = 0;
    /**
     * Set by the preview callback and cleared by FrameProcessor, both under the CameraView
     * monitor; several frames arriving during one listener call collapse into a single true.
     */
    private boolean frameReady = false;
    /**
     * This first instance is never started; onProcessingStarted replaces it, because a Thread
     * object cannot be started twice.
     */
    private Thread frameThread = new FrameProcessor();
    /**
     * compareAndSet in onProcessingStarted and onStopping lets each transition run once, so
     * repeated calls neither start a second thread nor join twice.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);

    //Auto focus
    private boolean autoFocusEnabled = true;
    /**
     * True from just before camera.autoFocus until onAutoFocus; while set, triggerAutoFocus and
     * updateFocusMode return at once and the preview callback starts no periodic focus.
     */
    private boolean focusing = false;

    private final AutoFocusListener autoFocusCallback;

    /**
     * Logs the cause and reports CONNECTION_LOST to the listener; the camera itself is not
     * released here.
     */
    private final Camera.ErrorCallback cameraErrorCallback = new Camera.ErrorCallback() {
        public void onError(int error, Camera camera) {
            switch (error) {
                case Camera.CAMERA_ERROR_EVICTED:
                    Log.e(logTag, "Another process took over the camera");
                    break;
                case Camera.CAMERA_ERROR_SERVER_DIED:
                    Log.e(logTag, "Camera server died");
                    break;
                default:
                    Log.e(logTag, "Unknown camera error");
            }
            // Reads the field once so the null check and the call use the same reference.
            CameraListener listener = CameraView.this.listener;
            if (listener != null) {
                listener.onStateChanged(CameraView.this, CameraState.CONNECTION_LOST);
            }
        }
    };

    private final PreviewFrameCallback previewCallback = new PreviewFrameCallback();

    //Touch focus
    private long lastTouchTime = 0;

    /**
     * Restarted at every auto focus completion; the preview callback uses it to wait more than 5
     * seconds before focusing again.
     */
    private final Stopwatch focusTimer = new Stopwatch();
    /**
     * Consecutive failed focus results; reset to 0 on success and capped at 3 retries in
     * AutoFocusListener.
     */
    private int focusAttempts = 0;

    private final static String logTag = "io.belvofen.sdk.c";

    /**
     * The focus callback is created once per view and reused for every autoFocus call.
     */
    public CameraView(Context context, String defaultFlashMode, boolean reactOnDisplayRotationChange) {
        super(context, true, defaultFlashMode, reactOnDisplayRotationChange);
        this.autoFocusCallback = new AutoFocusListener();

    }

    public CameraView(Context context, AttributeSet attrs, String defaultFlashMode,
                      boolean reactOnDisplayRotationChange) {
        super(context, attrs, true, defaultFlashMode, reactOnDisplayRotationChange);
        this.autoFocusCallback = new AutoFocusListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first; its result is kept unless the touch turns out to be a tap.
        boolean result = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Press time is stored so the release can measure how long the finger stayed down.
                lastTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within 200 ms of the press: down at 1000 ms and up at 1150 ms
                // gives 150, so focus is requested; longer presses keep the base result.
                if (System.currentTimeMillis() - lastTouchTime < 200) {
                    float x = event.getX();
                    float y = event.getY();
                    // Builds a square centred on the touch, 2 × 40 dp wide, in view coordinates:
                    // if dpToPx returns 120, a touch at (300, 500) gives (180, 380, 420, 620);
                    // processRects maps it into driver space.
                    final float dimension = DisplayUtils.dpToPx(this, 40.0f);
                    RectF focusArea = new RectF(x - dimension, y - dimension, x + dimension, y + dimension);
                    boolean requireFocusing = processRects(Collections.singletonList(focusArea));
                    // The listener hears about the tap only when focus areas were actually applied
                    // and auto focus started.
                    if (requireFocusing && listener != null) {
                        listener.onFocusRequested(this, x, y);
                    }
                    result = true;
                }
                break;
        }
        return result;
    }

    @Override
    public void onProcessingStarted() {
        // Only the call that flips the flag from false to true creates and starts a fresh
        // FrameProcessor.
        if (processing.compareAndSet(false, true)) {
            frameThread = new FrameProcessor();
            frameThread.start();
        }
    }

    @Override
    public void onStopping() {
        // The flag is cleared before notifyAll so a waiting processor wakes, sees processing false
        // and leaves its loop; join then waits for any onFrame call in progress to return. On
        // interruption frameThread stays set.
        if (processing.compareAndSet(true, false)) {
            synchronized (this) {
                this.notifyAll();
            }
            try {
                frameThread.join();
                frameThread = null;
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public void releaseCamera() {
        DebugLog.logDebug(logTag, "Disconnecting from camera");
        // Can be called repeatedly; after release camera is null, so the methods that check it do
        // nothing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public int getDisplayRotation() {
        // Converts the display rotation to degrees and combines it with the sensor orientation.
        // Back camera with sensor 90 and display 90: (90 − 90 + 360) % 360 = 0. Front camera with
        // sensor 270 and display 0: 270, then (360 − 270) % 360 = 90.
        int rotation;
        final WindowManager windowManager = DisplayUtils.getWindowManager2(getContext());
        // Without a window manager the rotation cannot be read, so 0 is returned regardless of the
        // camera.
        if (windowManager == null) {
            return 0;
        }
        final int orientation = windowManager.getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;

            case Surface.ROTATION_0:
                rotation = 0;
                break;
            default:
                rotation = 0;
                Log.e(logTag, String.format("Rotation should always be one of the four 90 degrees variants. Unexpected value: %d", orientation));
                break;
        }

        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + rotation) % 360;
            // A front camera image is mirrored, so the combined angle is turned the other way.
            result = (360 - result) % 360;  // compensate the mirror
        } else {
            result = (cameraInfo.orientation - rotation + 360) % 360;
        }
        return result;
    }

    /**
     * Sets a focus area for each of the given rectangles, up to the number of
     * focus areas the device supports, and starts auto focus.
     */
    @Override
    public boolean processRects(List<RectF> rects) {
        // Input rectangles are in view coordinates and are overwritten in place by the mapping
        // below, so callers must not reuse them.
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = getCameraParameters();
        if (parameters == null) {
            return false;
        }
        final int maxFocusAreas = parameters.getMaxNumFocusAreas();
        // With no focus area support or an empty list nothing is set and auto focus is not
        // started.
        if (maxFocusAreas <= 0 || rects.isEmpty()) {
            return false;
        }

        DebugLog.logDebug(logTag, "Setting focus area");
        try {
            // Maps view coordinates back to the driver range of −1000 to 1000, using the preview
            // size set by getCameraState.
            final Matrix rotationMatrix = getInverseFocusMatrix();

            final List<Camera.Area> list = new ArrayList<>();
            for (RectF rect : rects) {
                // Rectangles beyond the device maximum are ignored; the first ones in list order
                // are kept.
                if (list.size() >= maxFocusAreas) {
                    String.format("Device only supports %d focus areas, but we got %d, therefore only applying the first %d areas.",
                            maxFocusAreas, rects.size(), maxFocusAreas);
                    break;
                }
                rotationMatrix.mapRect(rect);
                // Clamps left/top to [−1000, 999] and right/bottom to [−999, 1000], so each area
                // stays in the driver range and a rectangle wholly past an edge becomes a one-unit
                // strip there: left 1200 and right 1300 become 999 and 1000.
                final Rect rect2 = new Rect(
                        Math.max(-1000, Math.min(Math.round(rect.left), 999)),
                        Math.max(-1000, Math.min(Math.round(rect.top), 999)),
                        Math.max(-999, Math.min(Math.round(rect.right), 1000)),
                        Math.max(-999, Math.min(Math.round(rect.bottom), 1000)));
                // Every area gets the same weight of 100.
                list.add(new Camera.Area(rect2, 100));
            }

            parameters.setFocusAreas(list);
            camera.setParameters(parameters);
            DebugLog.logDebug(logTag, "Starting auto focus for new area(s)");
            // Set before autoFocus so the preview callback and triggerAutoFocus do not start
            // another scan while this one runs.
            focusing = true;
            camera.autoFocus(this.autoFocusCallback);

            return true;
        } catch (Exception e) {
            Log.e(logTag, "Exception while setting focus area", e);
            return false;
        }
    }

    /**
     * Chooses the largest size from a list of available sizes for a camera that
     * fits within the given maximum dimensions and the optional width/height ratio limits.
     *
     * @param choices          List of available preview sizes from camera.
     * @param targetWidth      The maximum width.
     * @param targetHeight     The maximum height.
     * @param minWHRatio       Minimum width/height ratio to consider a size (< 0 will be ignored).
     * @param maxWHRatio       Maximum width/height ratio to consider a size (< 0 will be ignored).
     * @return The largest size matching all the criteria.
     */
    public Camera.Size chooseBestPreviewSize(List<Camera.Size> choices,
                                             int targetWidth, int targetHeight, float minWHRatio, float maxWHRatio) {
        // Picks the size with the largest pixel area among those fitting the limits; the ratio
        // bounds are strict and an equal area keeps the earlier entry. With limits 1280×960 and
        // 1.2–1.4, 1280×960 (ratio 1.333) beats 640×480, while 1280×720 (ratio 1.778) is rejected.
        // Returns null if nothing fits.
        Camera.Size best = null;
        for (Camera.Size size : choices) {
            final float whRatio = (float) size.width / (float) size.height;
            if (size.width <= targetWidth
                    && size.height <= targetHeight
                    && (minWHRatio < 0 || whRatio > minWHRatio)
                    && (maxWHRatio < 0 || whRatio < maxWHRatio)
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    public void updateFocusMode() {
        // Does nothing while a focus scan is pending; onAutoFocus clears focusing and calls this
        // again.
        if (camera == null || focusing) {
            return;
        }
        final Camera.Parameters parameters = getCameraParameters();
        if (parameters == null) {
            Log.e(logTag, "Could not update focus mode");
            return;
        }
        final String focusMode = chooseFocusMode(parameters);
        // With no usable mode the current focus mode is left untouched.
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
            camera.setParameters(parameters);
        }
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    @Nullable
    private String chooseFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return null;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            return Camera.Parameters.FOCUS_MODE_MACRO;
        }

        if (isAutoFocusEnabled()) {
            String match = findContinuousFocusMode(parameters);
            if (match != null) {
                return match;
            }
        }

        if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        // Last resort, so a continuous mode is still chosen when auto focus is disabled and
        // neither macro nor auto exists.
        return findContinuousFocusMode(parameters);
    }

    @Nullable
    private String findContinuousFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return null;
        }
        // Continuous picture is preferred over continuous video.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
        return null;
    }

    @Override
    public boolean isTorchAvailable() {
        // Requires both a current flash mode and torch among the supported flash modes; a camera
        // without flash reports no flash mode and gives false.
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null || parameters.getFlashMode() == null) {
            return false;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public boolean isFocusLocked() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = getCameraParameters();
        if (parameters == null) {
            return false;
        }

        // True for every focus mode other than fixed, including when the mode is null.
        return !Camera.Parameters.FOCUS_MODE_FIXED.equals(parameters.getFocusMode());
    }

    /**
     * Calculates a transformation matrix that maps camera driver coordinates,
     * ranging from (-1000, -1000) to (1000, 1000), to coordinates of a view of the given size.
     *
     * @param width             of the target view
     * @param height            of the target view
     * @param mirroredPreview if image is mirrored (front facing)
     * @return new matrix
     */
    public Matrix createFocusMatrix(int width, int height, boolean mirroredPreview) {
        // Steps are applied in order: mirror, rotate by the current display orientation, shift by
        // 1000, then scale to the view. With orientation 0 and a 1280×960 view, driver (0, 0)
        // becomes (1000, 1000) and then (640, 480), and (−1000, −1000) becomes (0, 0).
        final Matrix matrix = new Matrix();
        // Need mirror for front camera.
        final boolean mirrorX = mirroredPreview;
        matrix.setScale(mirrorX ? -1 : 1, 1);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(orientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postTranslate(1000f, 1000f);
        matrix.postScale(width / 2000f, height / 2000f);
        return matrix;
    }

    public Matrix getFocusMatrix(int width, int height) {
        // Always passes false for mirroring, whatever the camera facing.
        return createFocusMatrix(width, height, false);
    }

    @Nullable
    private ByteBuffer allocateBuffer(int size) {
        try {
            return ByteBuffer.allocateDirect(size);
        } catch (OutOfMemoryError e) {
            Log.e(logTag, String.format("Not enough free memory to allocate %d bytes! Trying to free some memory and then repeating...", size));
            //Try to deal with the situation
        }
        System.gc();
        try {
            return ByteBuffer.allocateDirect(size);
        } catch (OutOfMemoryError e) {
            Log.e(logTag, "Still could not allocate enough memory!", e);
        }
        return null;
    }

    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception ex) {
            parameters = null;
        }
        return parameters;
    }

    public Matrix getInverseFocusMatrix() {
        // Inverts in place; if previewWidth or previewHeight is still 0 the matrix cannot be
        // inverted and is left as the forward matrix.
        Matrix inverted = getFocusMatrix(previewWidth, previewHeight);
        inverted.invert(inverted);
        return inverted;
    }

    @Override
    public CameraState getCameraState() {
        DebugLog.logDebug(logTag, "Connecting to camera");
        int cameraIndex;
        synchronized (this) {
            // The first pass tries back-facing cameras only; the second accepts any camera that
            // opens.
            cameraIndex = openCamera(true);
            if (cameraIndex < 0) {
                cameraIndex = openCamera(false);
            }
        }
        if (camera == null) {
            Log.e(logTag, "Could not open any camera.");
            return CameraState.NO_CAMERA;
        }
        Camera.Parameters parameters = getCameraParameters();
        if (parameters == null) {
            return CameraState.INCOMPATIBLE;
        }

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            Log.e(logTag, "Did not get the list of supported preview sizes! Will stick to default.");
        } else {
            for (Camera.Size size : sizes) {
                DebugLog.logInfo(logTag, "  Supported preview size: " + size.width + "x" + size.height);
            }
            if (!sizes.isEmpty()) {
                int targetWidth = 1280;
                int targetHeight = 960;
                // The strict 1.2–1.4 ratio keeps roughly 4:3 sizes; the second call drops the
                // ratio limits, and if nothing fits within 1280×960 the camera counts as
                // incompatible.
                Camera.Size sizeToUse = chooseBestPreviewSize(sizes, targetWidth, targetHeight, 1.2f, 1.4f);
                if (sizeToUse == null) {
                    sizeToUse = chooseBestPreviewSize(sizes, targetWidth, targetHeight, -1.0f, -1.0f);
                }
                if (sizeToUse == null) {
                    return CameraState.INCOMPATIBLE;
                }
                DebugLog.logDebug(logTag, "Set preview size to " + sizeToUse.width + "x" + sizeToUse.height);
                parameters.setPreviewSize(sizeToUse.width, sizeToUse.height);
            }
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setRecordingHint(false);
        // Must precede getDisplayRotation below, which reads the facing and sensor orientation
        // filled here.
        Camera.getCameraInfo(cameraIndex, cameraInfo);

        orientation = getDisplayRotation();
        parameters.setRotation(orientation);
        camera.setDisplayOrientation(orientation);
        // updateFocusMode reads and writes its own parameter copy, so parameters are read again
        // afterwards to get the preview size the driver actually accepted.
        camera.setParameters(parameters);

        updateFocusMode();
        parameters = getCameraParameters();
        if (parameters == null) {
            return CameraState.INCOMPATIBLE;
        }
        previewWidth = parameters.getPreviewSize().width;
        previewHeight = parameters.getPreviewSize().height;

        DebugLog.logDebug(logTag, "surface size=(" + getWidth() + "x" + getHeight() + "), frame size=("
                + previewWidth + "x" + previewHeight + ")");

        // Pixel count of one frame.
        final int averageSize = previewWidth * previewHeight;
        final int bufferSize = averageSize * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;

        // Two camera slots plus pendingFrame are allocated; any failure returns OUT_OF_MEMORY at
        // once.
        for (int i = 0; i < frameBuffers.length; ++i) {
            frameBuffers[i] = allocateBuffer(bufferSize);
            if (frameBuffers[i] == null) {
                return CameraState.OUT_OF_MEMORY;
            }
        }
        this.pendingFrame = allocateBuffer(bufferSize);
        if (pendingFrame == null) {
            return CameraState.OUT_OF_MEMORY;
        }
        synchronized (this) {
            // Only the current slot is queued; the preview callback queues the next one after each
            // frame, so the camera holds a single buffer at a time.
            camera.addCallbackBuffer(frameBuffers[bufferIndex].array());
        }
        camera.setPreviewCallbackWithBuffer(previewCallback);
        camera.setErrorCallback(cameraErrorCallback);
        return CameraState.OK;
    }

    @Override
    public boolean isFlashOn() {
        return focusing;
    }

    @Override
    public boolean startProcessing() {
        DebugLog.logDebug(logTag, "startPreview");
        try {
            if (useTextureView) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            } else {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
        } catch (IOException e) {
            Log.e(logTag, "Could not set surface for preview: " + e.getMessage());
            return false;
        }
        try {
            camera.startPreview();
        } catch (Exception e) {
            Log.e(logTag, "Camera preview could not be started!", e);
            // A failed start is reported to the listener only while the view is enabled.
            if (isEnabled()) {
                CameraListener listener = CameraView.this.listener;
                if (listener != null) {
                    listener.onStateChanged(CameraView.this, CameraState.CANNOT_START_PREVIEW);
                }
            }
            return false;
        }
        Camera.Parameters parameters = getCameraParameters();
        if (parameters == null) {
            return false;
        }
        // Auto and macro modes focus only on request, so one scan is started right after the
        // preview begins; continuous modes need none.
        if (Camera.Parameters.FOCUS_MODE_MACRO.equals(parameters.getFocusMode())
                || Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())) {
            triggerAutoFocus();
        }

        return true;
    }

    public void triggerAutoFocus() {
        // Ignored while a scan is pending; focusing is cleared in onAutoFocus.
        if (camera == null) {
            return;
        }
        if (focusing) {
            return;
        }
        focusing = true;
        camera.autoFocus(this.autoFocusCallback);
    }

    @Override
    public boolean isProcessing() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        String flashMode = parameters.getFlashMode();
        return flashMode == null ? false : !flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public boolean setTorch(boolean state) {
        // Unsupported modes leave the parameters unchanged; false is returned only with no camera
        // or no flash mode list.
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        String flashMode = state ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
        return true;
    }

    @Override
    public void stopPreview() {
        DebugLog.logDebug(logTag, "stopPreview");
        // Removes the preview callback so no more frames are delivered after the preview stops.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
        }
    }

    private class PreviewFrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized (sizeLock) {
                previewSize = null;
            }
            int newOrientation = getDisplayRotation();
            // Detects a 180-degree display turn: from 90 to 270 gives (90 − 270 + 360) % 360 =
            // 180, a multiple of 180, while 90 to 0 gives 90 and continues normally.
            if (orientation != newOrientation && (orientation - newOrientation + 360) % 180 == 0) {
                // The display turned by 180 degrees: restart the surface
                surfaceReady = false;
                // The surface is marked not ready and then ready again, with refreshState after
                // each change.
                refreshState();
                surfaceReady = true;
                refreshState();
                if (CameraView.this.camera != null) {
                    synchronized (CameraView.this) {
                        // This frame is dropped, so the current slot is queued again without
                        // advancing bufferIndex and the processor is not signalled.
                        CameraView.this.camera.addCallbackBuffer(frameBuffers[bufferIndex].array());
                    }
                }
                return;
            }
            if (CameraView.this.camera != null) {
                synchronized (CameraView.this) {
                    // Moves to the other slot and queues it, so the camera writes the next frame
                    // there while the processor reads the slot just filled.
                    bufferIndex = (bufferIndex + 1) % frameBuffers.length;
                    CameraView.this.camera.addCallbackBuffer(frameBuffers[bufferIndex].array());
                }
            }
            // Signalled only after bufferIndex has moved on, so the processor swaps the filled slot.
            synchronized (CameraView.this) {
                frameReady = true;
                CameraView.this.notifyAll();
            }
            // Periodic refocus in auto and macro modes: when no scan is pending and either no scan
            // has finished yet or the last finished more than 5 seconds ago; with the last result
            // at 0 s, a frame at 3 s does nothing and one at 5.1 s starts focus.
            if (CameraView.this.camera != null) {
                Camera.Parameters parameters = getCameraParameters();
                if (parameters != null && (Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())
                        || Camera.Parameters.FOCUS_MODE_MACRO.equals(parameters.getFocusMode()))) {
                    if (!focusing) {
                        if (!focusTimer.isRunning() || focusTimer.getElapsedSeconds() > 5.0) {
                            triggerAutoFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loops until processing is cleared, handling at most one frame per pass and calling the
     * listener outside the monitor so a slow listener never blocks the preview callback.
     */
    public class FrameProcessor extends Thread {
        @Override
        public void run() {
            while (processing.get()) {
                boolean grabbedFrame = false;
                synchronized (CameraView.this) {
                    try {
                        //Wait until a new frame is available
                        while (!frameReady && processing.get()) {
                            // wait releases the monitor; the preview callback or onStopping wakes
                            // it.
                            CameraView.this.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                    grabbedFrame = frameReady;
                    if (frameReady) {
                        //Take the most recently filled buffer for processing and give the old pending buffer back
                        int nextBufferIndex = (bufferIndex + 1) % frameBuffers.length;
                        ByteBuffer tmp = pendingFrame;
                        pendingFrame = frameBuffers[nextBufferIndex];
                        frameBuffers[nextBufferIndex] = tmp;

                        frameReady = false;
                    }
                }
                if (CameraView.this.listener != null && grabbedFrame) {
                    try {
                        // Rechecked so no frame is delivered once a stop has been requested.
                        if (processing.get()) {
                            listener.onFrame(CameraView.this, new YuvFrame(
                                    pendingFrame, previewWidth, previewHeight, orientation));
                        }
                    } catch (Throwable t) {
                        Log.e(CameraView.logTag, "Exception/error while processing frame", t);
                    }
                }
                if (isOverlayVisible()) {
                    // postInvalidate can be called from this background thread to redraw the
                    // overlay.
                    postInvalidate();
                }
            }
        }
    }

    /**
     * Assigns camera directly and returns the index of the first camera that opens, or −1; with
     * front camera 0 and back camera 1, the back-only pass skips 0 and opens 1.
     */
    private int openCamera(boolean backOnly) {
        int numberOfCameras = Camera.getNumberOfCameras();
        int cameraIndex = -1;
        boolean isOpened = false;
        for (int i = 0; i < numberOfCameras; i++) {
            DebugLog.logDebug(logTag, "Trying to open camera with new open(" + i + ")");
            if (backOnly) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                    continue;
                }
            }
            try {
                camera = Camera.open(i);
                DebugLog.logDebug(logTag, "Camera " + i + " was opened successfully");
                cameraIndex = i;
                isOpened = true;
            } catch (RuntimeException e) {
                Log.e(logTag, "Camera #" + i + " failed to open: " + e.getLocalizedMessage());
            }
            if (isOpened) {
                break;
            }
        }
        return cameraIndex;
    }

    private class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            DebugLog.logDebug(logTag, "Focus finished with success: " + success);
            // Cleared first so updateFocusMode and triggerAutoFocus below can act.
            focusing = false;
            if (camera == null) {
                Log.e(logTag, "Autofocus finished on a 'null' camera. This should not happen");
                return;
            }
            // May change the focus mode now that the scan is over.
            updateFocusMode();
            // Failed focus attempts are retried a limited number of times
            focusTimer.start();
            // On success the failure count resets and, if the mode is continuous, cancelAutoFocus
            // returns control to continuous focusing. Failures 1 to 3 retry at once; the 4th and
            // later cancel, leaving further attempts to the preview callback's 5-second timer
            // until a success resets the count.
            if (success) {
                focusAttempts = 0;
                Camera.Parameters parameters = camera.getParameters();
                if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode())
                        || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(parameters.getFocusMode())) {
                    camera.cancelAutoFocus();
                }
            } else {
                ++focusAttempts;
                if (focusAttempts <= 3) {
                    triggerAutoFocus();
                } else {
                    camera.cancelAutoFocus();
                }
            }
        }
    }

}
