/*
 * Pairs an icon value with the listener to call on click.
 */
package app.ui3

import android.view.View

data class FloatingButtonDef(val icon: Int, val onClick: View.OnClickListener)
