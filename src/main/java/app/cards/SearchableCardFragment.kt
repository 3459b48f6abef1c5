package app.cards

import android.widget.Filterable
import androidx.appcompat.widget.SearchView

/**
 * A card list whose adapter filters the cards by a search text (FilterableCardAdapter). The
 * subclass stores its filterable adapter in [mFilterable]; each query text is handed to its filter.
 */
abstract class SearchableCardFragment : CardsFragment(), SearchView.OnQueryTextListener {

    var mFilterable: Filterable? = null

    override fun onQueryTextChange(newText: String?): Boolean {
        mFilterable?.filter?.filter(newText)
        // false keeps the search view's default handling.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean = onQueryTextChange(query)
}
