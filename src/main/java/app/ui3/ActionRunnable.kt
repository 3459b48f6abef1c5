/*
 * Runs one back-stack operation on the owner's navigator, chosen by action. Action 0 pops using
 * the last entry's name, action 1 pops with no name, and any other value pops to the root.
 */
package app.ui3

class ActionRunnable(val owner: BaseFragment, val action: Int)
    : Runnable
{
    override fun run()
    {
        when (action)
        {
            0 ->
            {
                // When there is no navigator, none of the branches does anything.
                owner.findNavigator()?.apply()
                {
                    // An empty entries list skips the pop.
                    entries.lastOrNull()?.let()
                    {
                        popBackStackTo(0, it.name)
                    }
                }
            }

            1 ->
            {
                owner.findNavigator()?.popBackStackTo(1, null)
            }

            else ->
            {
                owner.findNavigator()?.popToRoot()
            }
        }
    }
}
