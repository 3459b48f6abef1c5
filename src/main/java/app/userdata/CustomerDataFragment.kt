package app.userdata

import app.list.MaintenanceRepository

import app.core.BaseApplication

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import app.customer2.Customer
import app.util.applySchedulers
import app.util.getStringResource
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.filter.FilterView
import androidx.core.view.isVisible
import de.daldetra.android.meinsws.master.R

class CustomerDataFragment : BaseUserDataFragment() {

    var customer: Customer? = null
    var nameView: TextView? = null
    var customerNumberView: TextView? = null
    private var removeContentSubscription: (() -> Unit)? = null

    companion object {
        const val ARGUMENT_USER_DATA_CUSTOMER_ID = "USER_DATA_CUSTOMER_ID"

        val TAG: String = CustomerDataFragment::class.java.simpleName

        /**
         *  Finds the customer with the given id, the main customer if no id is given.
         */
        @JvmStatic
        fun findCustomerById(customerId: String?): Customer? {
            if (customerId == null) {
                return (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.primaryCustomer
            }
            if (customerId == (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.primaryCustomer?.customerId) {
                return (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.primaryCustomer
            }
            return (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().getState()?.customers?.firstOrNull { it.customerId == customerId }
        }
    }

    fun updateCustomerViews(customer: Customer?) {
        //Update the name area if available
        nameView?.text = customer?.fullName ?: ""
        // Without a customer both views show empty values, the number still inside the formatted
        // text.
        customerNumberView?.text = String.format(getStringResource(R.string.m2go_user_data_r004_3_customer_number), customer?.customerNumber ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<FilterView>(R.id.filter)?.apply {
            isVisible = true
            // The filter is shown without any items.
            setFilterItems(emptyList())
        }
    }

    /**
     * Called from onResume and onConfigurationChanged, so every call replaces the previous variant 1
     * subscription in compositeDisposable.
     */
    fun setupContent() {
        //Update the currently displayed customer
        updateCustomerViews(customer)
        //Observe the customer flow to react to selection changes of a customer
        removeContentSubscription?.invoke()
        (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.applySchedulers().subscribe(CustomerInfoObserver(this, 1)::invoke).also {
            getDisposables().add(it)
            removeContentSubscription = { getDisposables().remove(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument passes null, which selects the main customer.
        customer = savedArguments?.getString(ARGUMENT_USER_DATA_CUSTOMER_ID).let { findCustomerById(it) }
        //Load the data while the progress is shown
        showProgress(R.string.m2go_user_data_r004_3_loading_progress_title, R.string.m2go_user_data_r004_3_loading_progress_text)

        MaintenanceRepository.fetchMaintenanceState().applySchedulers().subscribe(SetupResultCallback(this@CustomerDataFragment)::invoke).also { getDisposables().add(it) }

        //Observe the customer flow to react to selection changes of a customer
        (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.applySchedulers().subscribe(CustomerInfoObserver(this, 0)::invoke).also { getDisposables().add(it) }
    }

    override fun onResume() {
        super.onResume()
        setupContent()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupContent()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // getItem(0) throws on an empty menu. The enabled state of the item is left as it is.
        menuItem = menu.getItem(0) //The only item in the menu
    }
}
