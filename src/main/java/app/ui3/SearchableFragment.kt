package app.ui3

import android.widget.SearchView
import app.analytics.CardAnimator

/**
 * A card list screen with a search action in its toolbar: it says whether it offers the search
 * (searchMenuItem adds the action only then, titled searchHint) and hears the typed query as the
 * search view's listener.
 */
interface SearchableFragment : SearchView.OnQueryTextListener
{
    fun isSearchable(): Boolean

    fun hasSearch(): Boolean = isSearchable()

    val toolbarTitle: String

    val searchHint: CharSequence
        get() = toolbarTitle

    fun getScope(): Any?

    fun getNavigator(): CardAnimator
}

/** The same, under the name the search screens give it. */
typealias CardListCallbacks = SearchableFragment
