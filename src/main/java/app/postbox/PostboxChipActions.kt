package app.postbox

import android.view.View
import app.auth.GeneralState
import app.core.BaseApplication
import app.customer2.Customer
import app.customer2.CustomerRecord
import app.postbox2.PostboxRepository
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single

private val postboxRepository: PostboxRepository
  get() = (BaseApplication.instance as ApplicationImpl).getAppContainer()

/**
 * Adds one chip of an active postbox filter to the chip group; tapping the chip's close icon runs
 * its action, which lifts that filter. Kind 5 serves the postbox list.
 */
class AddChipAction(private val kind: Int, private val fragment: PostboxListFragment, private val chipGroup: ChipGroup?) : (String, () -> Unit) -> Unit {
  override fun invoke(text: String, action: () -> Unit) {
    val group = chipGroup ?: return
    val chip = Chip(group.context)
    chip.text = text
    chip.isCloseIconVisible = true
    chip.setOnCloseIconClickListener { action() }
    group.addView(chip)
  }
}

/**
 * Lifts one postbox filter: kind 9 the date range (target is the list fragment), kind 10 the
 * selection of one customer (target is the customer's filter entry).
 */
class ChipAction(private val target: Any?, private val kind: Int) : () -> Unit {
  override fun invoke() {
    val repository = postboxRepository
    when (kind) {
      9 -> repository.stateSubject.value?.let { repository.stateSubject.onNext(it.copy(dateFrom = null, dateTo = null)) }
      else -> {
        @Suppress("UNCHECKED_CAST")
        val entry = target as Map.Entry<String, Pair<Customer, Boolean>>
        repository.setCustomerSelected(entry.value.first, false)
      }
    }
  }
}

/** The online agreement switch: the button below it can only be pressed while it is on. */
class SwitchAction(private val button: View, private val kind: Int) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    button.isEnabled = checked
  }
}

/**
 * The postbox's "become an online customer" button (kind 16): the customer is set online; once the
 * server agrees, the session shows the customer as online and the postbox switches to the message
 * list. A failure is shown on the fragment.
 */
class ButtonAction(private val fragment: PostboxListFragment, private val kind: Int, private val customer: Customer?, private val record: CustomerRecord) : (View) -> Unit {
  override fun invoke(view: View) {
    val manager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
    fragment.showProgress(R.string.m2go_user_data_r004_3_progress_title, R.string.m2go_user_data_r004_3_progress_text)
    val request: Single<GeneralState> = manager.setOnlineStatus(customer?.customerNumber, true)
    fragment.getDisposables().add(
      UiUtils.applySchedulers(request).subscribe({ state ->
        fragment.dismissFirstProgress()
        if (!state.successful) {
          fragment.showError(null, state.error)
        }
      }, { error ->
        fragment.dismissFirstProgress()
        fragment.showError(error)
      })
    )
  }
}

/** Pull to refresh on the message list loads the shown pages from the server again. */
class RefreshListener(private val fragment: PostboxListFragment) : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
  override fun onRefresh() {
    fragment.reloadWithDateFilter(true)
  }
}
