/*
 * Wraps one native recognition engine, whose handle this object owns and frees through
 * NativeBridge on delete or finalization. Each public method forwards to a static native function
 * with the handle from getCPtr(this). Configurations are attached, frames are fed through
 * processFrame, and then results, visualizations, overlays, the rendered bitmap and timing
 * counters are read back. Results come back as Java wrappers built from native handles; the
 * built-in result classes copy their fields at construction and do not own those handles.
 */
package io.belvofen.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** This is the central object for functions of this SDK. */
final class Leser extends NativeBridge
{
  private static final String TAG = Leser.class.getName();
  /**
   * Created lazily and shared by the visualization and overlay listings.
   */
  private VisualizationResult.VisualizationResultCreator resultCreator =
      null;
  /**
   * Scratch lists reused by listResults. The native side fills them as parallel lists of handles
   * and kind names, and they are cleared at the start of each call.
   */
  private final ArrayList<Long> resultPointers = new ArrayList<>();
  private final ArrayList<String> resultStrings = new ArrayList<>();

  public Leser(Context context, String licenseString)
  {
    // The native engine is created before the superclass stores its handle, and ownsHandle true
    // makes delete() call delete_Leser.
    super(new_Leser(context, licenseString), true);
  }

  private static native boolean sendSignal(long leserPtr, int signalNumeric);

  private static native long new_Leser(Context context, String licenseString);

  private static native void delete_Leser(long leserPtr);

  private static native boolean isEvaluationLicense(long leserPtr);

  private static native String expirationDate(long leserPtr);

  private static native boolean isLicenseExpired(long leserPtr);

  private static native boolean isValidLicense(long leserPtr);

  private static native boolean setModule(long leserPtr, long configPtr) throws CameraSetupException;

  private static native void removeModule(long leserPtr, long configPtr);

  private static native void process(long leserPtr,
                                     ByteBuffer byteBuffer,
                                     int width,
                                     int height,
                                     @Nullable int[] roi,
                                     int dock) throws CameraSetupException;

  private static native float getAverageFPS(long leserPtr);

  private static native float getLastProcessingTimeMs(long leserPtr);

  private static native float getSecondsSinceStart(long leserPtr);

  private static native int getFrameCountSinceStart(long leserPtr);

  private static native boolean getBitmap(long leserPtr, Bitmap bitmap);

  private static native void getResults(long leserPtr,
                                        ArrayList<Long> pointer,
                                        ArrayList<String> kinds);

  private static native long[] getVisualizationResults(long leserPointer);

  private static native long[] getOverlays(long leserPointer);

  private static native int[] getImageDimensions(long leserPtr);

  public boolean sendSignal(SignalsBase signal)
  {
    return sendSignal(getCPtr(this), signal.asInt());
  }

  public Bitmap getResultBitmap()
  {
    final long ptr = getCPtr(this);
    int[] dims = getImageDimensions(ptr);
    // dims holds the width then the height of the native image. The bitmap is allocated as
    // ARGB_8888 at that size.
    Bitmap ret = Bitmap.createBitmap(dims[0], dims[1], Bitmap.Config.ARGB_8888);
    // A failed copy is only logged, and the caller still receives the bitmap without the native
    // image data.
    if(!getBitmap(ptr, ret))
      Log.e(TAG, "Could not get result bitmap!");

    return ret;
  }

  public boolean hasEvaluationLicense()
  {
    return isEvaluationLicense(getCPtr(this));
  }

  public boolean hasValidLicense()
  {
    return isValidLicense(getCPtr(this));
  }

  public boolean hasExpiredLicense()
  {
    return isLicenseExpired(getCPtr(this));
  }

  @Nullable
  public String getExpirationDate()
  {
    return expirationDate(getCPtr(this));
  }

  public boolean addConfig(LeserConfig config) throws CameraSetupException
  {
    // getNativeHandle runs the config's updateNativeObject and passes the handle it returns.
    // removeConfig instead passes the config's stored pointer directly.
    return setModule(getCPtr(this), config.getNativeHandle());
  }

  public void removeConfig(LeserConfig config)
  {
    removeModule(getCPtr(this), getCPtr(config));
  }

  public void processFrame(YuvFrame frame, @Nullable int[] regionOfInterest) throws CameraSetupException
  {
    // The frame's rotation goes to the native dock argument. regionOfInterest may be null and is
    // passed through unchanged.
    process(getCPtr(this),
            frame.getBuffer(), frame.getWidth(), frame.getHeight(), regionOfInterest,
            frame.getRotation());
  }

  public float getAverageFps()
  {
    return getAverageFPS(getCPtr(this));
  }

  public float getLastProcessingTime()
  {
    return getLastProcessingTimeMs(getCPtr(this));
  }

  public float getElapsedSeconds()
  {
    return getSecondsSinceStart(getCPtr(this));
  }

  public int getFrameCount()
  {
    return getFrameCountSinceStart(getCPtr(this));
  }

  public List<LeserResult> listResults()
  {
    resultPointers.clear();
    resultStrings.clear();
    getResults(getCPtr(this), resultPointers, resultStrings);
    // Handles and kinds must pair by index. If the sizes differ, an empty list is returned rather
    // than pairing a handle with the wrong kind.
    if(resultPointers.size() != resultStrings.size())
    {
      Log.e(TAG, "Inconsistent results!");
      return Collections.emptyList();
    }
    List<LeserResult> leserResults = new ArrayList<>(resultPointers.size());
    for(int ind = 0; ind < resultPointers.size(); ++ind)
    {
      Long ptr = resultPointers.get(ind);
      String resultType = resultStrings.get(ind);
      // Entries with a zero handle or an empty kind are skipped, so the list may be shorter than
      // the native output. For example, handles [7, 0] with kinds ["A", "B"] yield one result.
      if(ptr != 0 && !TextUtils.isEmpty(resultType))
        leserResults.add(LeserResultFactory.createResult(resultType, ptr));
    }
    return leserResults;
  }

  public List<VisualizationResult> listVisualizationResults()
  {
    // Each handle becomes a VisualizationResult that reads its fields immediately, and native
    // order is kept.
    final long[] visResults = getVisualizationResults(getCPtr(this));
    List<VisualizationResult> retVal = new ArrayList<>(visResults.length);
    if(resultCreator == null)
      resultCreator = new VisualizationResult.VisualizationResultCreator();
    for(long result : visResults)
    {
      retVal.add(resultCreator.newJavaLeserResult(result));
    }
    return retVal;
  }

  public List<VisualizationResult> listOverlayResults()
  {
    final long[] overlayResults = getOverlays(getCPtr(this));
    List<VisualizationResult> ret = new ArrayList<>(overlayResults.length);
    if(resultCreator == null)
      resultCreator = new VisualizationResult.VisualizationResultCreator();
    for(long result : overlayResults)
    {
      ret.add(resultCreator.newJavaLeserResult(result));
    }
    return ret;
  }

  @Override
  public void nativeDelete(long cptr)
  {
    // Called by NativeBridge.delete only while this object still owns the handle.
    delete_Leser(cptr);
  }
}
