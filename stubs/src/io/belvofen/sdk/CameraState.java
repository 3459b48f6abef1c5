/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** State of the camera preview, as the previews report it to the listeners. */
public enum CameraState {
    OK,
    NO_CAMERA,
    INCOMPATIBLE,
    LOCKED,
    OUT_OF_MEMORY,
    CANNOT_START_PREVIEW,
    CONNECTION_LOST
}
