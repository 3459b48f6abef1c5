/*
 * Adapts one held object to four callback interfaces by casting delegate to the type each callback
 * needs at the moment it fires. It is EventListener for the OkHttp factory, BaseDialogFragment for
 * toolbar menu clicks, PostboxListFragment for pull-to-refresh, and DownPaymentRemindWorker for
 * the Rx single. A delegate of the wrong type fails with ClassCastException only when that
 * callback runs, not at construction.
 */
package app.reminder

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ListenableWorker
import at.lansarix.android.m2go.domain.features.downpayment.workers.DownPaymentRemindWorker
import app.postbox.PostboxListFragment
import app.ui3.BaseDialogFragment
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.Call
import okhttp3.EventListener

/**
 * This is the listener delegate class that is used to implement various listener classes.
 */
@Suppress("unused")
public class ListenerDelegate(
                val delegate: Any
              ) : Toolbar.OnMenuItemClickListener,
              SwipeRefreshLayout.OnRefreshListener,
              SingleOnSubscribe<Any>,
              EventListener.Factory {
  /**
   * Every Call receives the same delegate object, so listener state is shared across calls.
   */
  @Suppress("unused")
  public override fun create(call: Call): EventListener {
    return delegate as EventListener
  }

  @Suppress("unused")
  public override fun onMenuItemClick(item: MenuItem): Boolean {
    return (delegate as BaseDialogFragment).onOptionsItemSelected(item)
  }

  /**
   * Pull-to-refresh always reloads starting from page 1.
   */
  @Suppress("unused")
  public override fun onRefresh() {
    (delegate as PostboxListFragment).loadMessagesPage(
      1,
      false
    )
  }

  /**
   * Shows the down payment reminder notification and completes with a successful work result.
   */
  @Suppress("unused")
  public override fun subscribe(
                                 emitter: SingleEmitter<Any>
                               ) {
    // The notification is shown synchronously inside subscribe, so it is triggered by each
    // subscription rather than by creating the Single.
    DownPaymentReminder.showRemindNotification((delegate as DownPaymentRemindWorker).appContext)
    // Success is emitted only after the notification call returns. An exception thrown before this
    // point leaves subscribe, and RxJava delivers it to the subscriber as an error.
    emitter.onSuccess(ListenableWorker.Result.success())
  }
}
