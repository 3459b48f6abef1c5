package androidx.core.view

import android.view.Window

/**
 * From API 30 the window lets the system fit the content around the bars and the keyboard, which
 * replaces SOFT_INPUT_ADJUST_RESIZE.
 */
object l_2
{
    @JvmStatic
    fun r(window: Window)
    {
        WindowCompat.setDecorFitsSystemWindows(window, true)
    }
}
