package app.cards

import android.view.MenuItem
import android.widget.PopupMenu
import androidx.fragment.app.Fragment

/**
 * Routes the items of a card's popup menu to the screen that showed it, as if they were its options
 * menu. [site] only tells the call sites apart.
 */
class CardMenuItemClickListener(
    private val owner: Fragment,
    private val site: Int
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean = owner.onOptionsItemSelected(item)
}
