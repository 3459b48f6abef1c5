package app.ui3

import android.content.Context
import android.widget.SearchView

/**
 * The search view of the menu search action; it takes its styling from the themed context it is
 * created with.
 */
class ThemedSearchView(context: Context) : SearchView(context)
