package app.ui3

/**
 * What hosts the screens (the main activity, and each fragment or dialog for the fragments it
 * holds): BackStackNavigator commits its transactions through it and asks it which screen ids it
 * shows itself; a back press goes up to the activity.
 */
interface NavHost
{
    // False while transactions must not be committed (the host is not attached or is stopped).
    val isAttached: Boolean

    fun hasFragmentId(id: FragmentId): Boolean

    fun runFragmentTransaction(fragment: BaseFragment, commit: () -> Unit)

    fun handleBack(): Boolean

    fun onFragmentVisibilityChanged(fragment: BaseFragment?, visible: Boolean)
    {
    }

    // Releases what the host holds for a finished flow (tutorial, permission dialog).
    fun onCleanup()
    {
    }
}

typealias NavigationHost = NavHost
