/*
 * Shows device details as label and value rows in a RecyclerView, one row per DeviceInfo in the
 * item_my_device layout. Each holder looks up its two text views once at creation. Binding reads
 * the shared items list, which its owner refills and then notifies.
 */
package app.mydevice

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R

/**
 * The list is held by reference, so whoever changes it must call a notify method before the rows
 * reflect the change.
 */
class DeviceInfoAdapter(val items: ArrayList<DeviceInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_device, parent, false)
        return TextViewHolder(view).apply {
            primaryText = view.findViewById<TextView>(R.id.item_device_title)
            secondaryText = view.findViewById<TextView>(R.id.item_device_content)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TextViewHolder).apply {
            val item: DeviceInfo = items[position]
            primaryText.text = item.label
            item.value.let {
                // Null, empty and the all-zero address string all show the not-available text in
                // place of the raw value.
                if (it == null || it.isEmpty() || it == "0.0.0.0") {
                    secondaryText.text = BaseApplication.appHolder.getResourceString(R.string.my_device_not_available)
                }
                else {
                    secondaryText.text = it
                }
            }
        }
    }


}
