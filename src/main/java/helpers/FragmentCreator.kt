package helpers

import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.Navigator

/**
 * Creates a screen through the navigator of the feature area that owns its id.
 */
object FragmentCreator {
    fun create(navigator: Navigator, id: FragmentId): BaseFragment? = navigator.createFragment(id, false)
}
