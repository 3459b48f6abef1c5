/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** A signal that can be sent to the processor; asInt is the number the processor knows it by. */
public interface SignalsBase {
    int asInt();
}
