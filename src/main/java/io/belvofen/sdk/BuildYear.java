/*
 * Returns a four-digit year string, formatted in GMT from a fixed millisecond timestamp and cached
 * on the first call. If formatting fails, it logs and caches an empty string.
 */
package io.belvofen.sdk;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class BuildYear
{
  private static final String TAG = "io.belvofen.sdk.a";

  /**
   * Null means not computed yet. An empty string left by a failure also blocks retries, because
   * only null triggers formatting.
   */
  private static String buildYear = null;

  public static String getBuildYear()
  {
    if(buildYear == null)
    {
      try
      {
        final SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
        year.setTimeZone(TimeZone.getTimeZone("gmt"));
        final String actualTimeStamp = year.format(new Date(1711442860468L));
        buildYear = actualTimeStamp;
      }
      catch(Exception e)
      {
        Log.e(TAG, "Could not get build time", e);
        buildYear = "";
      }
    }
    return buildYear;
  }
}
