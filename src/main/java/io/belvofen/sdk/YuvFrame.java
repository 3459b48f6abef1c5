/*
 * Wraps one NV21 camera frame buffer together with its size and rotation. Leser.processFrame
 * passes these to the native engine, and the frame can also render itself as a rotated Bitmap.
 */
package io.belvofen.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * This class wraps direct access to a picture buffer from the Camera API.
 */
class YuvFrame
{
  private static final String TAG = "io.belvofen.sdk.b";

  private final ByteBuffer buffer;
  private final int rotation;
  private final int width;
  private final int height;


  public YuvFrame(ByteBuffer buffer, int width, int height, int rotation)
  {
    this.width = width;
    this.height = height;
    this.buffer = buffer;
    this.rotation = rotation;
    // NV21 holds width*height luma bytes plus half that again for chroma; for example, 640x480
    // gives 460800 bytes. A mismatch is only logged, and the frame is still built.
    if(buffer.capacity() != (int)(1.5 * width * height))
      Log.e(TAG, "buffer length mismatch! Expected: " + (1.5 * width * height) +
          " got: " + buffer.capacity());
  }

  public ByteBuffer getBuffer()
  {
    return buffer;
  }

  public int getHeight()
  {
    return height;
  }

  public int getRotation()
  {
    return rotation;
  }

  /**
   * A somewhat costly way to transform the internal buffer into an Android Bitmap.
   *
   * @return a bitmap representing this frame's data.
   */
  public Bitmap toBitmap()
  {
    // buffer.array() needs a buffer with an accessible backing array. A direct buffer throws
    // UnsupportedOperationException here.
    final YuvImage image = new YuvImage(buffer.array(),
                                        ImageFormat.NV21, width, height, null);
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // The frame goes through JPEG at quality 90 and is decoded again, so the result is lossy as
    // well as costly.
    image.compressToJpeg(new Rect(0, 0, width, height), 90, stream);
    final byte[] imageBytes = stream.toByteArray();
    final Bitmap srcBmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

    final Matrix matrix = new Matrix();
    // rotation is applied in degrees. The final true argument enables filtering during the rotated
    // copy.
    matrix.postRotate(rotation);
    return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
  }

  public int getWidth()
  {
    return width;
  }
}
