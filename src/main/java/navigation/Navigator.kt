package navigation

import app.ui3.BaseFragment

/** What builds or shows a screen and can tell which screen that is (the actions of its fields ask). */
interface Navigator {
    fun currentScreen(): BaseFragment?
}
