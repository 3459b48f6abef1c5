/*
 * Mutable holder for one content block: the layout to inflate plus optional header, text, image,
 * extra data and a callback taking a View.
 */
package app.ui3

import android.view.View

data class ContentLayout(
        val layoutId: Int,
        var header: String? = null,
        var text: CharSequence? = null,
        var imageId: Int = 0,
        var inflatedLayout: View? = null,
        var customHeaderId: Int? = null,
        var customTextId: Int? = null,
        var helperText: Any? = null,
        var centerText: Boolean = false,
        val extraData: Any? = null,
        val onViewCreated: ((View) -> Unit)? = null
)
