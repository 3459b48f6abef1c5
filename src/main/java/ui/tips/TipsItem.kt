/*
 * One tips row, either a category header or a tip, identified by fragment id.
 */
package ui.tips

import app.ui3.FragmentId

data class TipsItem(
    val id: FragmentId,
    val title: CharSequence,
    val text: CharSequence? = null,
    val isCategory : Boolean = false
)
