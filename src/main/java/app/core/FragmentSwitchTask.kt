/*
 * Runnable that defers a fragment switch: when run, it passes the stored destination, back-stack,
 * animation, force, container and feature arguments unchanged to MainActivityBase.navigateTo.
 */
package app.core

import app.ui3.FeatureKey
import app.ui3.FragmentId

class FragmentSwitchTask(
    private val activity: MainActivityBase,
    private val fragmentId: FragmentId,
    private val clearBackStack: Boolean,
    private val animated: Boolean,
    private val force: Boolean,
    private val containerId: Int,
    private val options: FeatureKey
) : Runnable
{
    override
    fun run()
    {
        activity.navigateTo(
            fragmentId,
            clearBackStack,
            animated,
            force,
            containerId,
            feature = options
        )
    }
}
