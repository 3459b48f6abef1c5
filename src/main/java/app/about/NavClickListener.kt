/*
 * Forwards a click to the owning AboutFragment as option 3, 4 or 5, for variant 0, 1 or any other
 * value.
 */
package app.about

import android.view.View

class NavClickListener(val owner: AboutFragment, val variant: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (variant) {
            0 -> owner.onOptionClicked(3)
            1 -> owner.onOptionClicked(4)
            else -> owner.onOptionClicked(5)
        }
    }
}
