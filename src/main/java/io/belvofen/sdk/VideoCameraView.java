/*
 * Plays a looping video from the app's assets on the preview surface and emits its frames as YUV
 * buffers in place of live camera frames. getCameraState opens the asset, creating a MediaPlayer
 * and a MediaMetadataRetriever and reading the video size into previewWidth and previewHeight;
 * startProcessing uses that player, so it must come afterwards. startProcessing prepares and
 * starts looping playback on the surface, then schedules a daemon timer that every 40 ms grabs the
 * frame at the player's position from the retriever, converts it and passes it to the listener.
 * The player and retriever are shared with the timer thread under the view's monitor, and
 * releaseCamera cancels the timer and frees both.
 */
package io.belvofen.sdk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview based on a video asset.
 */
class VideoCameraView extends AbstractCameraPreview {

    private static final String TAG3 = "io.belvofen.sdk.k";

    /**
     * Kept to reach the asset manager in getCameraState.
     */
    private final Context context;
    /**
     * Set in getCameraState, read by the timer thread only under the view's lock, and cleared
     * under that lock in releaseCamera.
     */
    private MediaPlayer player;
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Asset path opened by getCameraState; from the styled-attribute constructor it is null when
     * the attribute is absent.
     */
    private final String assetName;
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
     * The timer task calls these accessors inside a block synchronized on the view.
     */
    public static MediaPlayer playerOf(VideoCameraView view) {
        return view.player;
    }

    public static MediaMetadataRetriever retrieverOf(VideoCameraView view) {
        return view.metadataRetriever;
    }

    public VideoCameraView(Context context, @NonNull String videoAsset, String licenseKey, boolean isHighRes) {
        super(context, false, licenseKey, isHighRes);
        this.context = context;
        assetName = videoAsset;
    }

    public VideoCameraView(Context context, AttributeSet attrs, String licenseKey, boolean isHighRes) {
        super(context, attrs, false, licenseKey, isHighRes);
        this.context = context;

        // Reads videoAssetName from the LeserView styleable; the finally block recycles the
        // TypedArray even if reading throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LeserView,
                0, 0
        );

        try {
            assetName = a.getString(R.styleable.LeserView_videoAssetName);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void releaseCamera() {
        // Stopping the timer first prevents new ticks; a tick already running still takes the lock
        // and then finds null fields and returns.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        // Sharing the monitor with the timer task keeps release from freeing the player or
        // retriever mid getCurrentPosition or getFrameAtTime.
        synchronized (this) {
            if (player != null) {
                player.release();
                player = null;
            }
            if (metadataRetriever != null) {
                // A release failure is only logged, so the field is still cleared below.
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    Log.w(TAG3, "Could not release metadata retriever", e);
                }
                metadataRetriever = null;
            }
        }
    }

    @Override
    public CameraState getCameraState() {
        metadataRetriever = new MediaMetadataRetriever();
        AssetManager am = context.getAssets();
        // The asset descriptor is closed when this block ends, after both objects have taken its
        // offset and length.
        try (AssetFileDescriptor afd = am.openFd(assetName)) {
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            metadataRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            String widthS = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightS = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Both metadata strings must be numeric; parseInt on null or non-digits throws
            // NumberFormatException, which propagates to the caller.
            previewHeight = Integer.parseInt(heightS);
            previewWidth = Integer.parseInt(widthS);
        } catch (IOException e) {
            Log.e(TAG3, "Could not open media file", e);
            // Releasing the player on a failed open makes the result NO_CAMERA.
            if (player != null) {
                player.release();
                player = null;
            }
        }
        return player != null ? CameraState.OK : CameraState.NO_CAMERA;
    }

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
        try {
            // This dereferences player, so a successful getCameraState must come first.
            player.setDisplay(surfaceView.getHolder());
            // prepare blocks until the asset is ready; its IOException is caught below and
            // reported as false.
            player.prepare();
            player.setLooping(true);
            player.start();

            refreshTimer = new Timer(true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Ticks emit nothing until a listener is set and the video size is positive.
                    if (listener != null && previewWidth > 0 && previewHeight > 0) {
                        Bitmap frameAtTime;
                        synchronized (VideoCameraView.this) {
                            MediaPlayer currentPlayer = playerOf(VideoCameraView.this);
                            MediaMetadataRetriever retriever = retrieverOf(VideoCameraView.this);
                            if (currentPlayer == null || retriever == null) {
                                return;
                            }
                            // Player position is in milliseconds and getFrameAtTime takes
                            // microseconds, so 2500 ms becomes 2,500,000 µs; OPTION_CLOSEST asks
                            // for the nearest frame, not only a sync frame.
                            int position = currentPlayer.getCurrentPosition();
                            frameAtTime = retriever.getFrameAtTime(position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                        }
                        // getFrameAtTime can return null, and then the tick emits nothing;
                        // conversion happens outside the lock so releaseCamera is not held up by
                        // encoding.
                        if (frameAtTime != null) {
                            // Uses the metadata size, so the decoded bitmap must be at least that
                            // large for getPixels.
                            YuvFrame frame = new YuvFrame(bitmapToYuvBuffer(previewWidth, previewHeight, frameAtTime), previewWidth, previewHeight, 0);
                            listener.onFrame(VideoCameraView.this, frame);
                        }
                    }
                }

                // Same packing as the bitmap preview, except the bitmap is recycled once its
                // pixels are copied, since each tick decodes a new one.
                private ByteBuffer bitmapToYuvBuffer(int w, int h, Bitmap bitmap) {
                    // Allocate correct size
                    int n = w * h;
                    int[] argb = new int[n];
                    bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                    byte[] yuv = new byte[n * 3 / 2];
                    encodeYuv420(yuv, argb, w, h);
                    bitmap.recycle();

                    ByteBuffer buffer = ByteBuffer.allocateDirect(yuv.length);

                    buffer.put(yuv);
                    return buffer;
                }

                // For a 2x2 image this writes four Y bytes, then one V and one U from pixel 0, six
                // bytes in all.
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

                            if (j % 2 == 0 && index % 2 == 0) {

                                yuv420sp[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                                yuv420sp[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                            }
                            index++;
                        }
                    }
                }
            };

            // First tick at 120 ms, then every 40 ms, about 25 frames per second.
            refreshTimer.scheduleAtFixedRate(timerTask, 120L, 40L);
            return true;
        } catch (IOException e) {
            Log.e(TAG3, "Could not start preview", e);
            return false;
        }
    }

    @Override
    public void stopPreview() {
        // Playback stops but the player is kept; releaseCamera frees it.
        if (player != null) {
            player.stop();
        }
        if (refreshTimer != null) {
            // The timer is cancelled but its reference kept; releaseCamera purges and clears it.
            refreshTimer.cancel();
        }
    }
}
