package tutorial

import androidx.fragment.app.Fragment

/**
 * Callbacks of a [TutorialFragment]: it takes its pages from [getFragments] and reports the last
 * page and its end here.
 */
interface DocumentLinkListener {
    /** The tutorial pages; by default the fragments among [items]. */
    fun getFragments(): List<Fragment>? = items()?.filterIsInstance<Fragment>()

    fun items(): List<*>? = null

    /** Id under which the swipe hint remembers that it was shown; null uses the pager's id. */
    fun getHintText(): String? = null

    fun onLastPageReached() {}

    fun onTutorialClosed() {}

    fun onTutorialDismissed() {}
}
