/*
 * Backs the contract list as a card fragment that binds no field details. It also adjusts the host
 * activity across the lifecycle. While shown, the action bar has no home or up button. When its
 * menu is destroyed, the host's state is refreshed. Its back-press handler is set in onResume and
 * cleared in onPause.
 */
package app.contracts2

import app.selection.GoListItem
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import app.cards.CardContainerView
import app.ui.ActivityHelper
import app.ui3.BaseFragment

class ContractListFragment : ContractCardFragment() {

    private val columns = listOf(
        "valid_from"
    )

    override val excludedKeys: List<String?> get() = columns

    override fun bindFields(fields: List<GoListItem>, container: CardContainerView?) {
        // The list view binds no field details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu, where the action bar is adjusted, is called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val actionBar = BaseFragment.activityHost?.supportActionBar
        actionBar?.setHomeButtonEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setDisplayShowHomeEnabled(false)
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()

        // Lets the host restore its own state once this fragment's menu is gone.
        BaseFragment.activityHost?.updateState()
    }

    override fun onPause() {
        super.onPause()

        // Cleared here so that the handler installed in onResume does not act for a paused
        // fragment.
        BaseFragment.activityHost?.backPressHandler = null
    }

    override fun onResume() {
        super.onResume()

        BaseFragment.activityHost?.backPressHandler = ActivityHelper(this, 5)
    }

}
