package app.core

import android.view.WindowManager
import java.lang.Runnable

class MainActivityTask(
    private val activity: MainActivityBase,
    private val kind: Int
) : Runnable
{
    override
    fun run()
    {
        // Kind 0 pops the top back-stack entry, kind 1 refreshes the drawer items, and any other kind clears
        // keep-screen-on.
        when(kind)
        {
            0 -> activity.fragmentNavigator.popBackStackTo(1, null)
            1 -> activity.updateDrawerItems(activity.drawer?.drawerItems)
            else -> activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
