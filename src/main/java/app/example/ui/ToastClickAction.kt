/*
 * Shows one of four toasts chosen by kind and can be used either as a function or as a click
 * listener; kinds 0 and 1 give short item-icon messages, while kind 2 and any other value give
 * long button messages.
 */
package app.example.ui

class ToastClickAction(
        private val context: android.content.Context?,
        private val kind: Int
) : () -> Unit, android.view.View.OnClickListener {
    // As a card action (BottomSheetFragment) a click shows the same toast.
    override fun onClick(v: android.view.View?) = invoke()

    override fun invoke() {
        when (kind) {
            0 -> android.widget.Toast.makeText(context, "Item 1 icon clicked", android.widget.Toast.LENGTH_SHORT).show()
            1 -> android.widget.Toast.makeText(context, "Item 2 icon clicked", android.widget.Toast.LENGTH_SHORT).show()
            2 -> android.widget.Toast.makeText(context, "Button clicked", android.widget.Toast.LENGTH_LONG).show()
            else -> android.widget.Toast.makeText(context, "Second button clicked", android.widget.Toast.LENGTH_LONG).show()
        }
    }
}
