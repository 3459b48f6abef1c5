/*
 * Feeds a still bitmap into the camera-preview pipeline as if it were live camera input. setFrame
 * supplies the bitmap, and getCameraState reports OK only when one is set, copying its size into
 * previewWidth and previewHeight. startProcessing paints the bitmap once onto the surface, then
 * starts a daemon timer that every 100 ms converts the current bitmap to an NV21-style YUV buffer
 * and hands it to the listener. releaseCamera or stopPreview cancel that timer, and the torch,
 * focus, flash, processing and rectangle methods all return false.
 */
package io.belvofen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview based on a simple Bitmap.
 */
class BitmapCameraView extends AbstractCameraPreview {

    private static final String TAG2 = "io.belvofen.sdk.f";

    /**
     * Current bitmap, possibly null, in which case nothing is drawn or emitted; it is replaced by
     * setFrame and read from the timer thread through frameOf.
     */
    private Bitmap frame;
    /**
     * Daemon timer created by startProcessing; it is null before that and after releaseCamera.
     */
    private Timer refreshTimer;

    @Override
    public boolean processRects(List<RectF> rects) {
        return false;
    }

    @Override
    public boolean setTorch(boolean value) {
        return false;
    }

    /**
     * Static accessor the anonymous timer task uses to read the enclosing view's current bitmap on
     * each tick.
     */
    public static Bitmap frameOf(BitmapCameraView view) {
        return view.frame;
    }

    @Override
    public void releaseCamera() {
        // Cancels the timer and drops its queued tasks; nulling the field makes repeat calls
        // no-ops.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Null makes getCameraState report NO_CAMERA; the preview size is not changed here but on the
     * next getCameraState call.
     */
    public void setFrame(@Nullable Bitmap frame) {
        this.frame = frame;
    }

    public BitmapCameraView(Context context, String licenseKey, boolean isHighRes) {
        super(context, false, licenseKey, isHighRes);
    }

    /**
     * Refreshes previewWidth and previewHeight from the current bitmap; the timer task emits nothing
     * until both are positive.
     */
    @Override
    public CameraState getCameraState() {
        if (frame != null) {
            previewHeight = frame.getHeight();
            previewWidth = frame.getWidth();
        }
        return frame != null ? CameraState.OK : CameraState.NO_CAMERA;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (frame != null) {
            // A null source rect takes the whole bitmap, which is scaled into the canvas clip
            // bounds before child views draw over it.
            canvas.drawBitmap(frame, null, canvas.getClipBounds(), null);
        }
        super.dispatchDraw(canvas);

    }

    /**
     * A bitmap has no sensor orientation, so frames are reported with rotation 0.
     */
    @Override
    public int getDisplayRotation() {
        return 0;
    }

    @Override
    public boolean isTorchAvailable() {
        return false;
    }

    @Override
    public boolean isFocusLocked() {
        return false;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isProcessing() {
        return false;
    }

    @Override
    public boolean startProcessing() {
        // The surface is locked only when a frame exists; lockCanvas returns null if the surface
        // is not ready, and the initial paint is then skipped.
        Canvas lockCanvas = frame != null ? surfaceView.getHolder().lockCanvas() : null;
        if (lockCanvas != null) {
            lockCanvas.drawBitmap(frame, null, lockCanvas.getClipBounds(), null);
            surfaceView.getHolder().unlockCanvasAndPost(lockCanvas);
        }
        // The daemon flag keeps this timer thread from holding the process open; each call creates
        // a new Timer.
        refreshTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Ticks emit nothing until a listener is set and getCameraState has recorded a
                // positive size.
                if (listener != null && previewWidth > 0 && previewHeight > 0) {
                    if (frameOf(BitmapCameraView.this) != null) {
                        // Size comes from the last getCameraState call, so the bitmap must be at
                        // least previewWidth by previewHeight or getPixels throws.
                        YuvFrame frame = new YuvFrame(bitmapToYuvBuffer(previewWidth, previewHeight, frameOf(BitmapCameraView.this)), previewWidth, previewHeight, 0);
                        listener.onFrame(BitmapCameraView.this, frame);
                    }
                }
            }

            // Packs the bitmap's top-left w by h pixels into a direct buffer of w*h*3/2 bytes,
            // luma first and then a quarter-size interleaved chroma area; for 4x2 that is 8 + 4 =
            // 12 bytes.
            private ByteBuffer bitmapToYuvBuffer(int w, int h, Bitmap bitmap) {
                // Allocate correct size
                int n = w * h;
                int[] argb = new int[n];
                // A stride of w lays the rows back to back in argb, matching the row order the
                // encoder walks.
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                byte[] yuv = new byte[n * 3 / 2];
                encodeYuv420(yuv, argb, w, h);

                ByteBuffer buffer = ByteBuffer.allocateDirect(yuv.length);

                buffer.put(yuv);
                return buffer;
            }

            // Converts packed ARGB ints with integer BT.601 coefficients, ignoring alpha; Y bytes
            // fill the first width*height slots, then a V and a U byte are appended on even rows
            // at even running pixel indexes.
            public void encodeYuv420(byte[] yuv420sp, int[] argb, int width, int height) {
                final int frameSize = width * height;
                int yIndex = 0;
                int uvIndex = frameSize;
                int r, g, b, y, u, v;
                int index = 0;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        r = (argb[index] & 0xff0000) >> 16;
                        g = (argb[index] & 0xff00) >> 8;
                        b = (argb[index] & 0xff) >> 0;
                        // well known RGB to YUV algorithm
                        y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                        u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                        // meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                        // pixel AND every other scanline.

                        yuv420sp[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                        // For a 4x2 image this writes chroma at pixels 0 and 2 of row 0 only, four
                        // bytes after the eight Y bytes.
                        if (j % 2 == 0 && index % 2 == 0) {
                            yuv420sp[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                            yuv420sp[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                        }
                        index++;
                    }
                }
            }
        };

        // First tick after 120 ms, then every 100 ms; fixed-rate scheduling runs late ticks back
        // to back to catch up.
        refreshTimer.scheduleAtFixedRate(timerTask, 120L, 100L);
        return true;
    }

    @Override
    public void stopPreview() {
        // The reference is left set, so a later releaseCamera still finds the timer and purges it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

}
