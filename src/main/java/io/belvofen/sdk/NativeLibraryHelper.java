/*
 * Loads the native libraries at most once and caches the outcome. A small checker library is
 * loaded first to test for NEON support. Only if that test passes is the SDK library loaded.
 */
package io.belvofen.sdk;

import android.util.Log;

final class NativeLibraryHelper
{
  private static final String TAG = NativeLibraryHelper.class.getName();
  private static boolean loadAttempted = false;
  private static boolean libraryLoaded = false;

  public static boolean loadLibraries()
  {
    if(loadAttempted)
      return libraryLoaded;
    // Set before any loading, so every later call returns the cached result without retrying,
    // including false after a failure.
    loadAttempted = true;
    // check for compatibility
    boolean isCompatible;
    try
    {
      System.loadLibrary("c++_shared");
      System.loadLibrary("neon-checker");
      isCompatible = isNeonSupported();
    }
    catch(UnsatisfiedLinkError e)
    {
      isCompatible = false;
      String message = "belvofen-sdk is not supported on this architecture";
      Log.e(TAG, message);
      DebugLog.logError(TAG, message, e);
    }
    if(!isCompatible)
    {
      Log.e(TAG,
            "belvofen-sdk is not supported on this architecture as NEON is not available.");
      // libraryLoaded stays false, so the SDK library is never loaded on such devices.
      return false;
    }

    libraryLoaded = false;
    try
    {
      System.loadLibrary("c++_shared");
      System.loadLibrary("belvofenSDK");
      libraryLoaded = true;
    }
    catch(UnsatisfiedLinkError e)
    {
      String message = "belvofen-sdk is not supported on this architecture";
      Log.e(TAG, message);
      DebugLog.logError(TAG, message, e);
    }
    return libraryLoaded;
  }

  private static native boolean isNeonSupported();
}
