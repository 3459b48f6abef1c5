package app.ui3

/**
 * One entry of BackStackNavigator's own list: the back-stack name of a screen opened as a new
 * entry, and the dialogs shown while it was the last entry (dismissed when it is popped).
 */
class NavEntry
{
    var name: String? = null

    val dialogs: MutableList<BaseDialogFragment>? = ArrayList()
}
