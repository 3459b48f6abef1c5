package com.google.android.datatransport.runtime.scheduling.jobscheduling

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.BaseApplication
import app.list.M2GoBaseFragment
import app.log.Logger2
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl

/**
 * Pull-to-refresh of the connected users screen (kind 8): reloads the connected customers, whose
 * list reaches the screen through the session state, and ends the spinner when the load ends,
 * successful or not.
 */
class g_2(
    private val kind: Int,
    private val layout: SwipeRefreshLayout,
    private val fragment: M2GoBaseFragment,
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val manager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
        val disposable = UiUtils.applySchedulers(manager.loadConnectedCustomers())
            .subscribe({ layout.isRefreshing = false }, { error ->
                layout.isRefreshing = false
                Logger2.error(error, error.message ?: "", fragment.javaClass.simpleName)
            })
        fragment.getDisposables().add(disposable)
    }
}
