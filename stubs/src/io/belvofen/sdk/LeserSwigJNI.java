/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** The numbers of the common processor signals, which the native library would report. */
public final class LeserSwigJNI {
    private LeserSwigJNI() {
    }

    public static int Pause_get() {
        return 0;
    }
}
