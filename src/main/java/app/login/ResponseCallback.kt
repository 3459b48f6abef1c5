/*
 * Delivers the outcome of asynchronous calls to UI objects, picking one branch per kind. It is a
 * two-argument function: in most kinds the first argument is the loaded state and the second is a
 * Throwable. Kinds 4 and 6 use their arguments differently. Kind 4 takes a list position and a
 * year list. Kind 6 takes a running count and a context element. The target is cast to the type
 * its kind expects, so a kind paired with the wrong target fails with a ClassCastException. Every
 * branch returns Unit except kind 6, which returns an Int count.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.login

import android.graphics.Bitmap
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsEvent
import app.auth.GeneralState
import app.auth.OptionsState
import app.auth.ResetPasswordState
import app.clicks.ButtonClickListener as OkClickListener
import app.cards.CardContainerView
import app.ui.ActionClickListener
import app.clicks.AlertDialogBuilder
import app.consumption.ConsumptionComparator
import app.dialog.AlertDialogFragment
import app.login.ClickAction
import app.home.MaintenanceRepositoryHost
import app.list.ErrorDialogs
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.list.MaintenanceState
import app.meter3.MeterHistoryFragment
import connection.ConnectionMonitor as ConnectivityMonitor
import app.list.M2GoBaseFragment as RegisterFragment1
import app.list.M2GoBaseFragment as RegisterIntroFragment
import app.list.M2GoBaseFragment as LostPwdFragment1
import app.settings2.FeedbackFragment
import app.prefs.UrlReachabilityCheck as CustomAlertDialogData
import app.ui.ResponseCodeListener
import app.prefs.UiUtils
import app.userdata.ConnectedUsersFragment
import app.userdata.CustomerDataFragment2
import app.userdata.CustomersLoadedCallback
import app.userdata.IndexedBiConsumer
import app.userdata.ResultCallback
import app.jaltanex.JaltaNexFragment
import app.core.MainActivityBase
import app.ui3.BaseFragment
import at.lansarix.android.app.MainActivityImpl
import app.ui3.ZoomTextDialogFragment
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import at.lansarix.android.m2go.network.entities.responses.SendFeedbackResponseEnvelope
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.slider.Slider
import de.daldetra.android.meinsws.master.R
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/**
 * kind 0: logout result of an [AccountFragment]
 * kind 1: password reset result of a [LostPwdFragment1]
 * kind 2: registration result of a [RegisterFragment1]
 * kind 3: registration options of a [RegisterIntroFragment]
 * kind 4: year selection of a [MeterHistoryFragment]
 * kind 5: QR code of a [JaltaNexFragment]
 * kind 6: context check of a [SafeCollector] (works on kotlinx.coroutines internals)
 * kind 7: response code for a [CustomAlertDialogData]
 * kind 8: shows the pending progress dialogs of a [M2GoBaseFragment] again
 * kind 9: feedback result of a [FeedbackFragment]
 * kind 10: maintenance state of a [MaintenanceRepositoryHost]
 * kind 11: sub-customer addition of a [CustomerDataFragment2]
 * kind 12: stops the refreshing of a [CustomSwipeRefreshLayout]
 * other kinds: sub-customer removal of a [ConnectedUsersFragment]
 */
class ResponseCallback : Function2<Any?, Any?, Any?>
{
  //region members

  /**
   * this is the reference object
   */
  @JvmField
  val target: Any?

  /**
   * the kind of callback
   */
  @JvmField
  val kind: Int

  //endregion

  //region constructors

  constructor(targetValue: Any?, kindValue: Int)
  {
    // Both fields are assigned once and never change, so a given instance always runs the same
    // branch.
    target = targetValue
    kind = kindValue
  }

  /**
   * Binds the given fragment to kind 11, the sub-customer addition branch.
   */
  constructor(_frag: CustomerDataFragment2, text: String): this(_frag, 11)

  //endregion

  /**
   * the callback method
   * [Function2.invoke]
   */
  override fun invoke(first: Any?, second: Any?): Any
  {
    // Branches cast target, first and second to the types their kind expects, so a non-null value
    // of another type throws ClassCastException and is not ignored.
    when (kind)
    {
      0 ->
          {
            val _f = target as AccountFragment
            // A non-null Throwable means the logout failed. The success path runs only when it is
            // null, whatever first holds.
            val error = second as Throwable?

            // received error
            if (error != null)
            {
              _f.showError(error)
            }
            else
            {
              // track analytics
              AnalyticsEvent("m2go_login_logout")
                .log()


              Toast.makeText(
                _f.requireContext(),
                R.string.m2go_login_r005_1_logout_toast,
                Toast.LENGTH_LONG
              )
                .show()
              // Clears the fragment's user only after the logout succeeded and the toast was
              // shown.
              _f.setUser(null)
            }

            return Unit
          }

      1 ->
          {
            val _f = target as LostPwdFragment1
            // Three outcomes are checked in order: an error inside the reset state, then the
            // success flag, then the Throwable. The Throwable may itself be null when the state
            // carries neither.
            val state = first as ResetPasswordState?
            val error = second as Throwable?

            _f.dismissFirstProgress()

            // show error
            if (state?.state?.error != null)
              // Here the Throwable argument is not used, and the state's own error is passed as
              // the second argument.
              _f.showError(null, state.state?.error)

            else if (state?.state?.successful == true)
            {
              // track analytics
              AnalyticsEvent("m2go_login_forgotten")
                .log()

              // The context is requested only for its side effect: requireContext throws
              // IllegalStateException when the fragment is not attached, and that stops the dialog
              // before it is built.
              _f.requireContext()
              val builder = AlertDialogBuilder(22, false)
              builder.dialog = AlertDialogFragment()
              builder.setTitle(R.string.m2go_login_r004_1_reset_confirm_title)
              builder.setDescription(R.string.m2go_login_r004_1_reset_confirm_text)
              // The single button's listener receives the state's showLogin value and the
              // fragment.
              builder.addButton(
                1,
                R.string.m2go_login_r004_1_reset_confirm_button,
                OnShowLoginListener(state.showLogin, _f)
              )
              builder.show(_f.parentFragmentManager, "M2GoFragmentProgressDialog")
            }

            // show general connectivity error
            else _f.showError(error)

            return Unit
          }

      2 ->
          {
            val _f = target as RegisterFragment1
            // Error checks go from most to least specific. An error message means a validation
            // error, shown with an action listener. An error key alone means a server-side error,
            // shown without one.
            val state = first as GeneralState?
            val error = second as Throwable?

            _f.dismissFirstProgress()

            // user-validation-error
            if (state?.error?.errorMessage != null)
            {
              // The !! cannot fail here, because the enclosing check already found a non-null
              // error message.
              ErrorDialogs.showError(
                state.error!!,
                AnalyticsEvent("m2go_registration_error"),
                _f,
                ActionClickListener(3, state, _f)
              )
            }

            // server-side error
            else if (state?.error?.errorKey != null)
              ErrorDialogs.showError(
                state.error!!,
                AnalyticsEvent("m2go_registration_error"),
                _f
              )

            // registration successful
            else if (state?.successful == true)
            {
              // track analytics
              AnalyticsEvent("m2go_registration_success")
                .log()


              // Only a state whose successful flag is true reaches the finish screen. A state with
              // neither error nor success falls through to the connectivity error.
              _f.navigate(FragmentId.FRAGMENT_M2GO_REGISTER_FINISH)
            }

            // general connectivity error
            else
              _f.showError(error)

            return Unit
          }

      3 ->
          {
            val _f = target as RegisterIntroFragment
            // The options state is handled like the reset result: the state's error first, then
            // success, then the Throwable.
            val envelope = first as OptionsState?
            val error = second as Throwable?

            _f.dismissFirstProgress()

            // set error dialog data
            if (envelope?.error != null)
            {
              _f.showError(null, envelope.error)
            }

            // options were loaded successfully - send event and proceed
            else if (envelope?.successful == true)
            {
              // track analytics
              AnalyticsEvent("m2go_registration_begin")
                .log()


              // Navigation to the customer-data step happens only after the options loaded without
              // an error.
              _f.navigate(FragmentId.FRAGMENT_M2GO_REGISTER_CUSTOMER_DATA)
            }

            // general connectivity error
            else
              _f.showError(error)

            return Unit
          }

      4 ->
          {
            // Here first is the selected position and second the list of years, so getOrNull
            // yields null for a position past the end of the list.
            val itemPosition = (first as Number).toInt()
            val yearId = (second as List<Int>).getOrNull(itemPosition)

            // A negative position or an unknown year leaves the slider unchanged.
            if (itemPosition >= 0 && yearId != null)
            {
              val _f = target as MeterHistoryFragment
              // The slider is found through the card stored under the slider card key. If the card
              // or the slider is missing, nothing happens.
              val sliderCard = _f.cardItemMap["m2go_meter_detail_slider_card"] as CardContainerView?
              val slider = sliderCard?.findViewById<Slider>(R.id.meter_slider)

              if (slider != null)
              {
                //set to first data of selected year
                var firstDataOfYear: Float? = null
                var calendarYear: Int
                // Readings are visited in the order given by ConsumptionComparator(15). Each
                // reading's date is written into the fragment's shared calendar to read its year,
                // so that calendar is left holding the last reading's date.
                _f.meterValues?.sortedWith(ConsumptionComparator(15))
                  ?.forEachIndexed { _, meterReading ->
                    meterReading.also { _f.calendar.time = it.date }
                    calendarYear = _f.calendar.get(Calendar.YEAR)

                    if (calendarYear == yearId)
                      // The index is taken from the unsorted meterValues list. Only the first
                      // match in sorted order is kept, because later matches find firstDataOfYear
                      // already set.
                      _f.meterValues?.indexOf(meterReading)
                        ?.apply { if (firstDataOfYear == null) firstDataOfYear = toFloat() }
                  }

                if (firstDataOfYear != null)
                  // Worked example: with 10 readings (lastIndex 9) and a first match at index 2,
                  // the slider value becomes 9 - 2 = 7.0.
                  _f.meterValues?.let { slider.value = it.lastIndex - firstDataOfYear!! }
              }
            }

            return Unit
          }

      5 ->
          {
            val _f = target as JaltaNexFragment
            // first must be a non-null Bitmap. A null title is shown as empty text.
            val bmp = first as Bitmap
            val title = second as String?

            val dialog = ZoomTextDialogFragment()
                    .also {
                      it.text = title ?: ""
                      it.bitmap = bmp
                    }
            var manager: FragmentManager? = null
            // parentFragmentManager throws when the fragment has no associated manager. That
            // exception is caught, manager stays null, and null is what reaches showDialog.
            try
            {
              manager = _f.parentFragmentManager
            }
            catch (e: Exception)
            {}
            dialog.showDialog(manager, dialog.tag)

            return Unit
          }

      6 ->
          {
            // Here first is a running count and second is one element of the emitting context. The
            // element is compared with the element under the same key in the collector's context.
            val count = (first as Number).toInt()
            val element = second as CoroutineContext.Element
            // A non-Job element that differs from the collector's element returns Int.MIN_VALUE
            // instead of a count; an identical element adds one to the count.
            val key = element.key
            val collectElement = (target as SafeCollector<*>).collectContext[key]

            // a job must descend from the job of the collector
            if (key === Job)
            {
              val collectJob = collectElement as Job?
              var current: Job? = element as Job
              // The loop climbs from the emitting job through ScopeCoroutine parents. It stops at
              // the first job that is either the collector's job or not a scope coroutine.
              // Example: a scope coroutine whose parent is the collector's job stops at that job
              // and passes.
              var emissionParent: Job? = null
              while (current != null)
              {
                if (current === collectJob || current !is ScopeCoroutine<*>)
                {
                  emissionParent = current
                  break
                }
                // scope coroutine - go on with its parent
                current = current.parentHandle?.parent
              }

              // incompatible job is detected?
              if (emissionParent !== collectJob)
              {
                // Throws when the nearest non-scope ancestor differs from the collector's job, for
                // instance for a job launched in a separate coroutine.
                throw IllegalStateException(
                  "Flow invariant is violated:\n" +
                    "\t\tEmission from another coroutine is detected.\n" +
                    "\t\tChild of $emissionParent, expected child of $collectJob.\n" +
                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
              }

              // With no job in the collector's context, the check passes only if every ancestor is
              // a scope coroutine, and then the count is returned unchanged.
              return if (collectJob != null) count + 1 else count
            }

            // any other element must be the one of the collector
            return if (element !== collectElement) Int.MIN_VALUE
            else count + 1
          }

      7 ->
      {
        // Here first is the response code and second a Throwable. The listener comes from
        // data.target's get, so when that returns null nothing is reported.
        val err = first as Int?
        val exceptionCatched = second as Throwable?

        // get reference
        val data = target as CustomAlertDialogData
        val ref = data.target.get() as ResponseCodeListener?

        // report 404 on an exception
        if (exceptionCatched != null)
          // Any exception is reported as code 404 with the checked URL. Otherwise err must be
          // non-null, or the !! throws NullPointerException.
          ref?.onResponseCode(404, data.url)

        // report the received code
        else ref?.onResponseCode(err!!, data.url)

        return Unit
      }

      8 ->
      {
        // show all pending progress dialogs again
        val ref = target as M2GoBaseFragment
        // The title and text pairs are copied before dismissAllProgress clears the list.
        val pending = ref.progressDialogs.map { it.title to it.text }

        // After clearing, each pending title and text pair is shown again in its original order.
        ref.dismissAllProgress()

        pending.forEach { (title, text) ->
          ref.showProgress(title, text)
        }

        return Unit
      }

      9 ->
      {
        // dismiss all dialogs
        val _f = target as FeedbackFragment
        // Every open dialog is dismissed and the list emptied before the result is shown, whether
        // the send succeeded or failed.
        val envelope = first as SendFeedbackResponseEnvelope?
        val error = second as Throwable?

        if (_f.openDialogs.isNotEmpty())
        {
          _f.openDialogs.forEach { it.dismiss() }
          _f.openDialogs.clear()
        }

        // handle success
        if (error == null)
        {
          // When there is no Throwable, the send counts as failed only if the nested response body
          // carries an error with a key. A null envelope, or one without such an error, is treated
          // as success, and a missing message becomes an empty string.
          if (
            envelope
            ?.body
            ?.response
            ?.body
            ?.error != null
            &&
              envelope
                .body
                ?.response
                ?.body
                ?.error
                ?.key != null
          )
          {
            ErrorDialogs.showErrorReportDialog(
              envelope.body?.response?.body?.error?.message
                    ?: "",
              null,
              _f,
              OkClickListener(5),
              null,
              null
            )
          }
          else
          {
            // clear feedback-edit texts
            _f.view?.findViewById<EditText>(R.id.feedback_text)?.setText("")
            // On success both input fields are reset, leaving the feedback form empty.
            _f.view?.findViewById<RadioGroup>(R.id.feedback_radio_group)?.clearCheck()

            Toast.makeText(_f.context, R.string.m2go_feedback_send_message, Toast.LENGTH_LONG).show()
          }
        }

        // handle error
        else
        {
          // differentiate between a missing connection and other errors
          if (!ConnectivityMonitor.getInstance().isOnline)
          {
            // A failed send picks its message by connectivity: the offline text when the monitor
            // reports no connection, the general error text otherwise. A null string becomes
            // empty.
            ErrorDialogs.showErrorReportDialog(
              UiUtils.getString(R.string.m2go_feedback_send_internet_error_message) ?: "",
              null,
              _f,
              OkClickListener(5),
              null,
              null
            )
          }
          else
          {
            ErrorDialogs.showErrorReportDialog(
              UiUtils.getString(R.string.error_general_text) ?: "",
              null,
              _f,
              OkClickListener(5),
              null,
              null
            )
          }
        }

        return Unit
      }

      10 ->
      {
        // On success the target is not used: the maintenance repository applies the state to the
        // current activity host. Both !! assertions throw if the host or the state is null.
        val response = first as MaintenanceState?
        val error = second as Throwable?

        // handle success
        if (error == null)
        {
          (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getMaintenanceRepository()
            .applyMaintenance(
              BaseFragment.activityHost!! as MainActivityImpl,
              response!!.isMaintenance,
              response.startDate,
              response.endDate
            )
        }

        // handle error - hide refreshing-icon
        else
        {
          // Only the error path needs the target, to clear its loading flag and stop the swipe
          // refresh.
          val _f = target as MaintenanceRepositoryHost
          _f.isLoading = false
          _f.swipeRefreshLayout?.isRefreshing = false
        }

        return Unit
      }

      11 ->
      {
        // dismiss progress-dialog
        val _f = target as CustomerDataFragment2
        // This uses the same three-way check as the other state results. On success the connected
        // customers are reloaded and ClickAction(ResultCallback(_f), 5) runs after success. Then
        // IndexedBiConsumer(CustomersLoadedCallback(_f), 6) receives the result, and the
        // subscription is kept in the fragment's disposables.
        val envelope = first as GeneralState?
        val error = second as Throwable?

        _f.dismissFirstProgress()

        if (envelope?.error != null)
        {
          _f.showError(null, envelope.error)
        }
        else if (envelope?.successful == true)
        {
          // log analytics
          AnalyticsEvent("user_data_sub_customer_add_success")
            .log()


          // refresh customer-data
          _f.getDisposables().add(
            UiUtils.applySchedulers(
              (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                .loadConnectedCustomers()
                .doAfterSuccess(ClickAction(ResultCallback(_f), 5))
            )
              .subscribe(IndexedBiConsumer(CustomersLoadedCallback(_f), 6))
          )
        }

        // handle error
        else
        {
          // show dialog or analytics based on error
          _f.showError(error)
        }

        return Unit
      }

      12 ->
      {
        // hide refreshing-flag
        (target as CustomSwipeRefreshLayout).isRefreshing = false
        // Kind 12 ignores both arguments and only stops the target layout's refresh indicator.
        return Unit
      }

      else ->
      {
        // The default branch takes every kind not matched above. Any other kind is therefore
        // treated as a sub-customer removal and needs a ConnectedUsersFragment target.
        val _f = target as ConnectedUsersFragment
        val envelope = first as GeneralState?
        val error = second as Throwable?

        // dismiss progressor
        _f.dismissFirstProgress()

        if (envelope?.error != null)
        {
          // On success the reload has no after-success step, unlike kind 11, and its result goes
          // to an IndexedBiConsumer built with 9.
          _f.showError(null, envelope.error)
        }
        else if (envelope?.successful == true)
        {
          // track analytics
          AnalyticsEvent("user_data_sub_customer_removed")
            .log()


          // reload connected customers
          _f.getDisposables().add(
            UiUtils.applySchedulers(
              (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                .loadConnectedCustomers()
            )
              .subscribe(IndexedBiConsumer(CustomersLoadedCallback(_f), 9))
          )
        }

        // handle error
        else
        {
          // show dialog or analytics based on error
          _f.showError(error)
        }

        return Unit
      }
    }
  }
}
