/*
 * Creates the home pages on demand as function objects, and each of the three shared instances
 * stands for one page. Every invoke call builds a new fragment, so calling an instance twice gives
 * two separate fragments. Kinds 1 and 2 read BaseFragment.activityHost through !!, so they throw
 * NullPointerException if it is not set before the call.
 */
package app.home

import app.list.FragmentId
import app.postbox.PostboxListFragment
import app.postbox.M2GoEditFragmentFactory as PostboxScreenBuilder
import app.security.UiHelper
import app.ui3.BaseFragment
import app.ui3.ScreenBuilder

class FragmentFactory private constructor(private val kind: Int) : () -> Any? {
    override operator fun invoke(): Any? {
        // Kind 0 builds HomeTileFragment, kind 1 the postbox list, and every other kind, including
        // 2, the supplier area list.
        when (kind) {
            0 -> {
                return HomeTileFragment()
            }
            1 -> {
                val context = BaseFragment.activityHost!!
                // The builder is configured step by step and must be fully set up before build is
                // called.
                val screenBuilder: ScreenBuilder = PostboxScreenBuilder(context)
                screenBuilder.setFragment(PostboxListFragment())
                screenBuilder.setFragmentId(FragmentId.FRAGMENT_M2GO_POSTBOX_LIST)
                screenBuilder.setTitle("")
                screenBuilder.markAsChanged()
                screenBuilder.setContainerId(0)
                screenBuilder.setEnabledFlag(false)
                // The cast requires build to return the PostboxListFragment assigned above.
                return screenBuilder.build() as PostboxListFragment
            }
            else -> return UiHelper.buildTorteToListFragment(
                BaseFragment.activityHost!!,
                FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST
            )
        }
    }

    companion object {
        /**
         * These instances are the only way to create this class, because the constructor is
         * private.
         */
        val HOME_FRAGMENT = FragmentFactory(0)
        val POSTBOX_FRAGMENT = FragmentFactory(1)
        val SUPPLIER_FRAGMENT = FragmentFactory(2)
    }
}
