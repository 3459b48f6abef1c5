/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** Facts about the frame a result came from, handed to the LeserViewListener with the result. */
public class Metadata {
    private final boolean torchOn;
    private final double textScale;
    private final double elapsedSeconds;
    private final int frameCount;

    public Metadata(boolean torchOn, double textScale, double elapsedSeconds, int frameCount) {
        this.torchOn = torchOn;
        this.textScale = textScale;
        this.elapsedSeconds = elapsedSeconds;
        this.frameCount = frameCount;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public double getTextScale() {
        return textScale;
    }

    public double getElapsedSeconds() {
        return elapsedSeconds;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
