/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** Informs a client when the camera of a LeserView is ready, changed its layout or failed. */
public interface CameraViewListener {
    void onCameraReady(LeserView view);

    void onLayoutChanged(LeserView view, boolean changed, int left, int top, int right, int bottom);

    void onCameraError(LeserView view);
}
