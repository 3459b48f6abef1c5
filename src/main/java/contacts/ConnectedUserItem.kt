/*
 * Holds one connected customer's number, name and row click listener.
 */
package contacts

import android.view.View

data class ConnectedUserItem(
	val customerNumber: String,

	val name: String,

	val onClickListener: View.OnClickListener
)
