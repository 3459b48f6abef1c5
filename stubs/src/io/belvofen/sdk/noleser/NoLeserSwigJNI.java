/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk.noleser;

/** The number of the capture signal of the plain camera module, which the native library would report. */
public final class NoLeserSwigJNI {
    private NoLeserSwigJNI() {
    }

    public static int Capture_get() {
        return 100;
    }
}
