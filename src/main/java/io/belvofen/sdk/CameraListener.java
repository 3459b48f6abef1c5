/*
 * Callbacks a camera preview uses to report opening, closing, state changes, errors, layout
 * changes, focus requests and each YuvFrame. The shown views call onFrame from a timer thread.
 */
package io.belvofen.sdk;

interface CameraListener {

    void onCameraOpened(AbstractCameraPreview view);

    void onFocusRequested(AbstractCameraPreview view, float x, float y);

    void onStateChanged(AbstractCameraPreview view, CameraState cameraState);

    void onFrame(AbstractCameraPreview view, YuvFrame yuvFrame);

    void onLayoutChanged2(AbstractCameraPreview view, boolean changed, int l, int t, int r, int b);

    void onCameraClosed(AbstractCameraPreview view);

    void onCameraError2(final AbstractCameraPreview view);
}
