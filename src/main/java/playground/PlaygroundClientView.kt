/*
 * Shows the network client's id, URL and admin URL beside a switch; binding fills them from
 * SIVClient and gives the switch a type-0 SwitchChangeListener, which swaps the client and
 * rewrites these labels.
 */
package playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch
import app.dev.playground.FragmentAwareView
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import io.reactivex.disposables.CompositeDisposable
import reminder.ReminderPreferences

class PlaygroundClientView(context: Context) : FrameLayout(context), FragmentAwareView {

    override fun isVisible(): Boolean = true

    /**
     * Holds the subscription each switch toggle adds.
     */
    val disposables = CompositeDisposable()

    lateinit var useCustomerClientSw: Switch

    val adminUrl: BodyTextView?

    val clientUrl: BodyTextView?

    val clientId: BodyTextView?

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.v_dev_playground_m2go_client, this, true)
        useCustomerClientSw = findViewById(R.id.useCustomerClient)
        adminUrl = findViewById(R.id.admin_url)
        clientUrl = findViewById(R.id.client_url)
        clientId = findViewById(R.id.client_id)
    }

    override fun bindFragment(fragment: DevPlaygroundFragment) {
        // Set before the listener is attached at the end of bindFragment, so restoring the state
        // does not start a logout.
        useCustomerClientSw.isChecked = ReminderPreferences.useCustomerPssClient

        val info = SIVClient.getInfo()
        clientId?.text = info.id
        clientUrl?.text = info.url
        // Formats the admin URL as an HTML anchor, the same way SwitchChangeListener does after a
        // switch.
        adminUrl?.text = "<a href='${info.admin}'>${info.admin}</a>"

        useCustomerClientSw.setOnCheckedChangeListener(SwitchChangeListener(0, fragment, this))
    }

}
