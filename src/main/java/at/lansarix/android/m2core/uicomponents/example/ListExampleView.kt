/*
 * A sample view that fills the three M2ConnectionList views of the inflated list layout with the
 * same five-label pattern: a label from the no-argument constructor, a signal line with a status
 * colour, upload and download speeds, and an IP line. The lists differ only in device title,
 * signal percentage and colour resource (good, medium and bad). Each list is built fresh and
 * handed over through setContent.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import at.lansarix.android.m2core.uicomponents.list.M2ConnectionList

import app.selection.StationLabel

import de.daldetra.android.meinsws.master.R

class ListExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context)
            .inflate(R.layout.v_list_example, this, true)
        // findViewById is not null-checked here, so the layout must contain this id for setContent
        // to be reached.
        findViewById<M2ConnectionList>(R.id.good_connection_list).apply {
            val list: MutableList<StationLabel> = ArrayList<StationLabel>()
            // The no-argument label always comes first. Every other label passes text, and only
            // the signal label also passes a colour resource.
            StationLabel().also {
                list.add(it)
            }
            // The percentage and colour resource are the only label values that change between the
            // three lists: 81% with good, 60% with medium, 20% with bad.
            StationLabel("Signal: Ausgezeichnet (81%)", R.color.status_the_good).also {
                list.add(it)
            }
            StationLabel("Upload Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("Download Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("IP-Adresse: 192.168.123.456").also {
                list.add(it)
            }
            // setContent receives the device title and the labels in the order they were added.
            setContent(
                "iPhone X",
                list
            )
        }
        findViewById<M2ConnectionList>(R.id.medium_connection_list).apply {
            val list: MutableList<StationLabel> = ArrayList<StationLabel>()
            StationLabel().also {
                list.add(it)
            }
            StationLabel("Signal: Ausgezeichnet (60%)", R.color.status_the_medium).also {
                list.add(it)
            }
            StationLabel("Upload Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("Download Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("IP-Adresse: 192.168.123.456").also {
                list.add(it)
            }
            setContent(
                "iPhone Y",
                list
            )
        }
        findViewById<M2ConnectionList>(R.id.bad_connection_list).apply {
            val list: MutableList<StationLabel> = ArrayList<StationLabel>()
            StationLabel().also {
                list.add(it)
            }
            StationLabel("Signal: Ausgezeichnet (20%)", R.color.status_the_bad).also {
                list.add(it)
            }
            StationLabel("Upload Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("Download Speed 40 MBit/s").also {
                list.add(it)
            }
            StationLabel("IP-Adresse: 192.168.123.456").also {
                list.add(it)
            }
            setContent(
                "iPhone Z",
                list
            )
        }
    }

}
