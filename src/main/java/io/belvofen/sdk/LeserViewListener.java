/*
 * Callback that receives a view's recognized results, an optional visualization bitmap, and
 * metadata.
 */
package io.belvofen.sdk;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.List;

public interface LeserViewListener
{
  void onLeserResult(LeserView view, List<LeserResult> result,
                         @Nullable Bitmap visualizationBitmap, Metadata metadata);
}
