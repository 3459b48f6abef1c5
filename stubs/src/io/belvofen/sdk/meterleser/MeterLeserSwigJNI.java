/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk.meterleser;

/** The number of the manual-capture signal of the meter module, which the native library would report. */
public final class MeterLeserSwigJNI {
    private MeterLeserSwigJNI() {
    }

    public static int ManualCapture_get() {
        return 200;
    }
}
