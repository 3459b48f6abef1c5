/*
 * Row holder that looks up its two text views once; either is null if the layout lacks that id.
 */
package contacts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class ConnectedUserViewHolder(
	val view: View
) : RecyclerView.ViewHolder(view) {
	val nameView: TextView? = view.findViewById<TextView?>(R.id.name)
	val customerNumberView: TextView? = view.findViewById<TextView?>(R.id.customer_number)

	/**
	 * Set by the adapter on each bind.
	 */
	var customerNumber: String? = null
}
