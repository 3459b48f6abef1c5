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

    /**
     * Preference key under which this tutorial is marked as seen, named after the class: a class
     * FooScreen gives "FooScreenInitialTutorialDisabled".
     */
    val storagePreferencesKey: String
        get() = "${javaClass.simpleName}InitialTutorialDisabled"

    /** A blank key is a programming error, reported as AssertionError. */
    fun checkStoragePreferencesKey() {
        if (storagePreferencesKey.isBlank()) {
            throw AssertionError("Either let a class implement this interface, or override [storagePreferencesKey] with a decent value")
        }
    }

    fun onLastPageReached() {}

    fun onTutorialClosed() {}

    fun onTutorialDismissed() {}
}
