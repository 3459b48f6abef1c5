/*
 * Wraps a ready-made View so it can sit among list items.
 */
package app.ui3

import android.view.View

class ViewItem(val view: View) : BaseItem()
