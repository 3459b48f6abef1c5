package app.http2;

import java.io.IOException;

public abstract class FramePadding {

    public static int unpadLength(int length, int flags, int padding) throws IOException {
        int remaining = length;
        // With flag 0x8 set, one byte of the frame holds the padding length.
        if ((flags & 8) != 0) {
            remaining = length - 1;
        }

        // Example: length 10 with flag 0x8 and padding 4 returns 5. Padding 10 exceeds 9 and
        // throws.
        if (padding > remaining) {
            throw new IOException("PROTOCOL_ERROR padding " + padding + " > remaining length " + remaining);
        } else {
            return remaining - padding;
        }
    }
}
