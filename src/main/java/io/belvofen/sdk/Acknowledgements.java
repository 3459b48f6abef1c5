package io.belvofen.sdk;

import android.content.Context;

/**
 * This class is used to display the acknowledgements notice shipped with the SDK.
 */
public class Acknowledgements
{
  private static String cachedText = "";

  public static String getText(Context context)
  {
    // Null or empty counts as not yet loaded, so a failed read is tried again on every call.
    if(cachedText == null || cachedText.isEmpty())
      cachedText = ResourceReader.readRawResource(context.getResources(), R.raw.acknowledgements);
    if(cachedText == null || cachedText.isEmpty())
      return "Warning: Acknowledgements info missing! Please contact Examplesoft regarding this essential information!";
    return cachedText;
  }
}
