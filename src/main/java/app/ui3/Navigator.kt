package app.ui3

/**
 * Creates the screen for a FragmentId. A screen family (postbox, invoices, meters...) hands out its
 * own navigator; null means this navigator does not know the id.
 */
interface Navigator
{
    fun createFragment(id: FragmentId, useCache: Boolean): BaseFragment?
}

typealias FragmentResolver = Navigator
