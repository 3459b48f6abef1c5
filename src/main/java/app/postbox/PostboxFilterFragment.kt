package app.postbox

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.login.ActionDispatcher
import app.postbox2.PostboxRepository
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import de.daldetra.android.meinsws.master.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.x_2

/**
 * The postbox filter screen. The screen builder adds the two date fields; this fragment adds
 * one switch per customer (only when there are connected customers) and the read and unread
 * switches, and shows every change of the repository's filter through ActionDispatcher kind 25.
 */
class PostboxFilterFragment : PostboxBaseFragment() {
    val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)

    // Customer number to its switch
    val customerSwitches = LinkedHashMap<String, View>()
    var readSwitch: M2UISimpleSwitchView? = null
    var unreadSwitch: M2UISimpleSwitchView? = null

    private val repository: PostboxRepository
        get() = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = findInputView(R.id.m2go_postbox_006_date_to)?.parent as? ViewGroup ?: view as? ViewGroup ?: return
        val record = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
        if (record != null && record.customers.isNotEmpty()) {
            listOf(record.selected).plus(record.customers).forEach { customer ->
                val switch = M2UISimpleSwitchView(requireContext())
                switch.setTitle(customer.customerNumber + " " + customer.fullName)
                switch.setChecked(repository.isCustomerSelected(customer))
                switch.setOnCheckedChange { checked -> repository.setCustomerSelected(customer, checked) }
                customerSwitches[customer.customerNumber] = switch
                container.addView(switch)
            }
        }
        readSwitch = addFilterSwitch(container, R.string.m2go_postbox_006_messages_read_switch, true)
        unreadSwitch = addFilterSwitch(container, R.string.m2go_postbox_006_messages_unread_switch, false)
    }

    private fun addFilterSwitch(container: ViewGroup, title: Int, read: Boolean): M2UISimpleSwitchView {
        val switch = M2UISimpleSwitchView(requireContext())
        switch.setTitle(title)
        switch.setOnCheckedChange { checked ->
            val filter = repository.stateSubject.value ?: repository.emptyState
            repository.stateSubject.onNext(if (read) filter.copy(showRead = checked) else filter.copy(showUnread = checked))
        }
        container.addView(switch)
        return switch
    }

    override fun onResume() {
        super.onResume()
        getDisposables().add(repository.stateSubject.applySchedulers().subscribe { filter ->
            ActionDispatcher(this, 25).invoke(filter)
        })
    }
}
