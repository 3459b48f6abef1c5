/*
 * Shows ConnectedUserItem rows. onCreateViewHolder inflates item_connected_user into a
 * ConnectedUserViewHolder, and onBindViewHolder fills the name, the formatted customer number and
 * a debounced click listener from items. New item lists are assigned through ListPropertyObserver,
 * which is given this adapter.
 */
package contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.UiUtils
import app.ui.ListPropertyObserver
import de.daldetra.android.meinsws.master.R
import ui.tips.AdapterDiffs

class ConnectedUsersAdapter(
	val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterDiffs {
	var items: List<ConnectedUserItem> by ListPropertyObserver(emptyList(), 4, this)

	override fun getItemCount(): Int = items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// onCreateViewHolder only creates ConnectedUserViewHolder, so this cast holds for this
		// adapter's holders.
		val holder = holder as ConnectedUserViewHolder
		val item: ConnectedUserItem = items[position]

		holder.nameView?.also { nameView -> nameView.text = item.name }

		holder.customerNumberView?.also { customerNumberView ->
			customerNumberView.text = UiUtils.toDisplayString(R.string.m2go_user_data_r004_4_customer_number).format(item.customerNumber)
		}

		holder.customerNumber = item.customerNumber

		// Set on every bind because a recycled view may have shown another item.
		UiUtils.setDebouncedClickListener(item.onClickListener, holder.view)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself.
		val view = LayoutInflater.from(context).inflate(R.layout.item_connected_user, parent, false)
		return ConnectedUserViewHolder(view)
	}
}
