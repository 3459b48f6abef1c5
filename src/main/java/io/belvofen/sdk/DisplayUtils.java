/*
 * Converts density-independent sizes to pixels using the view's display density. It also finds a
 * WindowManager for a context and measures the default display's physical diagonal in inches from
 * its pixel counts and dpi.
 */
package io.belvofen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

final class DisplayUtils {
    public static float dpToPx(View view, float dp) {
        Resources r = view.getResources();
        return dp * r.getDisplayMetrics().density;
    }

    public static int dpToPxInt(View view, int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 3
        // dp at density 2.625 is 7.875 px, plus 0.5 gives 8.375, which casts to 8.
        return (int) (dpToPx(view, (float) dp) + 0.5f);
    }

    @Nullable
    public static WindowManager getWindowManager2(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When the system service lookup yields null, an Activity supplies its own WindowManager;
        // other contexts return null.
        if (wm == null && context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        }
        return wm;
    }

    public static double diagonalInches(@Nullable WindowManager wm) {
        if (wm == null) {
            return Double.NaN;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;

        // For example, 1080 by 1920 px at 420 dpi on both axes gives about 2.57 by 4.57 inches and
        // a diagonal of about 5.24.
        return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }
}
