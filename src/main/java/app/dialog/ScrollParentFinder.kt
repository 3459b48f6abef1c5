/*
 * Walks up the parent chain from the given input layout and returns the nearest NestedScrollView
 * when kind is 0, or the nearest ScrollView for any other kind.
 */
package app.dialog

import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import at.lansarix.android.m2core.uicomponents.SmartTextInputLayout

class ScrollParentFinder(private val layout: SmartTextInputLayout, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when(kind) {
            0 -> { // nested scroll view
                var parent = layout.parent
                // The walk ends at the root, where parent becomes null, so the result is null when
                // no ancestor matches.
                while (parent != null && parent !is NestedScrollView) {
                    parent = parent.parent
                }
                return parent as NestedScrollView?
            }
            else -> { // standard scroll view
                var parent = layout.parent
                while (parent != null && parent !is ScrollView) {
                    parent = parent.parent
                }
                return parent as ScrollView?
            }
        }
    }
}
