/*
 * One node of a navigable search tree: a fragment target with a title, optional text, an icon,
 * optional children and an optional link identifier.
 */
package search2

import app.ui3.FragmentId

import de.daldetra.android.meinsws.master.R

data class SearchTreeItem (
        val id: FragmentId,
        val titleResourceId: Int,
        val textResourceId: Int?,
        val imageResourceId: Int = R.drawable.ic_no_icon,
        val subItems: List<SearchTreeItem>? = null,
        val isCategory: Boolean = false,
        val linkIdentifier: String? = null
        )
