package app.ui3

import android.widget.SearchView

/**
 * A screen that can show a search action in its menu (see app.security.searchMenuItem); it also
 * receives the query text of that search view.
 */
interface SearchableFragment : SearchView.OnQueryTextListener {
    fun hasSearch(): Boolean

    val searchHint: CharSequence
}
