package app.ui3

/**
 * A screen or dialog that knows which FragmentId it shows.
 */
interface FragmentIdProvider
{
    val fragmentId: FragmentId

    fun onVisibilityChanged(visible: Boolean)
    {
    }
}
