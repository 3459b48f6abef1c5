/*
 * Shows and saves the customer's marketing consent for four channels (phone, letter, message,
 * email) and an online status switch. populateFields binds every emission of the session state to
 * the switches through MarketingOptionsBinder. saveCustomer compares the visible switches with the
 * stored settings and builds one request chain: the marketing setup followed by the online
 * setting, or either one alone. It then reloads the customer data and reports through
 * ResultCallback, or shows a no-changes toast when the chain is empty. applySwitchState and
 * isDatePassed decide which switches may be toggled.
 */
package app.userdata

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.BodySecondaryTextView
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2go.network.client.SIVClient
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import app.auth.GeneralState
import app.customer2.Customer
import app.customer2.MarketingSettings
import app.auth.MarketingConfigurationItem
import app.auth.MarketingSetupAction
import app.auth.SetupResponseMapper
import app.prefs.UiUtils
import app.ui3.BaseFragment
import java.util.Calendar
import java.util.Date

class MarketingConsentFragment : UserDataBaseFragment()
{
  lateinit var marketingPhoneSwitch : M2UISimpleSwitchView
  lateinit var marketingLetterSwitch : M2UISimpleSwitchView
  lateinit var marketingMsgSwitch : M2UISimpleSwitchView
  lateinit var marketingEmailSwitch : M2UISimpleSwitchView
  lateinit var infoText : BodyTextView
  lateinit var descriptionText : BodySecondaryTextView
  lateinit var onlineSwitchText : BodySecondaryTextView
  lateinit var onlineSwitch : M2UISimpleSwitchView

  /**
   * The form is always valid; hidden switches are skipped in saveCustomer.
   */
  override fun isFormValid() : Boolean = true

  override fun saveCustomer()
  {
    val customer : Customer? = customer
    val marketing : MarketingSettings? = customer?.marketing

    var setupSingle : Single<GeneralState>? = null
    // A visible switch counts as changed when no settings are stored or its state differs from
    // them; hidden switches are never counted. For example, with marketing.letter false and the
    // letter switch visible and checked, the result is true.
    val marketingChanged = (marketingLetterSwitch.visibility == View.VISIBLE && (marketing == null || marketingLetterSwitch.isChecked != marketing.letter)
      || marketingMsgSwitch.visibility == View.VISIBLE && (marketing == null || marketingMsgSwitch.isChecked != marketing.msg)
      || marketingPhoneSwitch.visibility == View.VISIBLE && (marketing == null || marketingPhoneSwitch.isChecked != marketing.phone)
      || marketingEmailSwitch.visibility == View.VISIBLE && (marketing == null || marketingEmailSwitch.isChecked != marketing.email))
    if (marketingChanged)
    {
      val navigationService = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
      // All four current switch states are sent, including hidden ones. A missing customer number
      // is sent as an empty string.
      setupSingle = SIVClient.setMarketingSetup(customer?.customerNumber ?: "", marketingEmailSwitch.isChecked, marketingPhoneSwitch.isChecked, marketingMsgSwitch.isChecked, marketingLetterSwitch.isChecked)
        .map { SetupResponseMapper.marketingSetupMapper(it) }
        .map(MarketingSetupAction(navigationService, marketingEmailSwitch.isChecked, marketingPhoneSwitch.isChecked, marketingMsgSwitch.isChecked, marketingLetterSwitch.isChecked)::invoke)
    }

    // The online switch joins the chain only when it is visible and differs from
    // customer.isOnline. If a marketing request is pending, the online save runs after it through
    // flatMap; otherwise setOnlineStatus alone becomes the chain.
    onlineSwitch.takeIf { it.visibility == View.VISIBLE && customer?.isOnline != it.isChecked }
      ?.also { switch ->
        setupSingle = setupSingle?.flatMap { OnlineSettingSaver(this).invoke(it) }
          ?: (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().setOnlineStatus(customer?.customerNumber, switch.isChecked)
      }

    // The value is copied to a val because setupSingle is reassigned inside a lambda, which rules
    // out a smart cast to non-null.
    val single = setupSingle
    if (single == null)
    {
      BaseFragment.showToast(this, R.string.m2go_user_data_r004_3_no_changes_toast)
    }
    else
    {
      showProgress(R.string.m2go_user_data_r004_3_progress_title, R.string.m2go_user_data_r004_3_progress_text)

      // The customer data is reloaded after the save. marketingChanged tells the callback whether
      // the marketing request was part of the chain.
      UiUtils.applySchedulers(single.flatMap { @Suppress("UNCHECKED_CAST") (CustomerDataReloader(this).invoke(it) as Single<GeneralState>) })
        .subscribe(ResultCallback(this, marketingChanged)::invoke)
        .let { getDisposables().add(it) }
    }
  }

  override fun populateFields()
  {
    // The options are rebound on every state emission until the fragment's disposables are
    // cleared.
    UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().stateSubject)
      .subscribe(MarketingOptionsBinder(this)::invoke)
      .let { getDisposables().add(it) }
  }

  /**
   * The save menu item goes through submitForm; every other item is handled by the base class.
   */
  override fun onOptionsItemSelected(item : MenuItem) : Boolean =
    when (item.itemId)
    {
      R.id.save ->
      {
        submitForm()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }

  override fun onViewCreated(view : View, savedInstanceState : Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    // Only an explicit false hides the switch and its label; null counts as allowed. If setting is
    // allowed but unsetting is not, an already checked switch is disabled so it cannot be turned
    // off.
    if ((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetCustomer == false)
    {
      onlineSwitch.visibility = View.GONE
      onlineSwitchText.visibility = View.GONE
    }
    else
      if ((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineUnsetCustomer == false)
      {
        onlineSwitch.also {
          if (it.isChecked)
          {
            it.isEnabled = false
          }
        }
      }
  }

  /**
   * For example, a checked switch with unset false is disabled, and an unchecked switch with set
   * true and an approval date of yesterday is enabled. Without a configuration, only the date rule
   * applies.
   */
  fun applySwitchState(switch : M2UISimpleSwitchView, marketing : MarketingConfigurationItem?)
  {
    // Only allow toggling in the direction the configuration permits; hide the switch if it may not be set.
    if (marketing != null)
    {
      // This assignment overwrites the isEnabled value that isDatePassed has just set on the same
      // switch.
      switch.also { onlineSwitch ->
        onlineSwitch.isEnabled = (if (onlineSwitch.isChecked) marketing.unset else marketing.set) &&
            this.isDatePassed(onlineSwitch)
        onlineSwitch.visibility = if (marketing.set) View.VISIBLE else View.GONE
      }
    }
    else
    {
      switch.isEnabled = this.isDatePassed(switch)
    }
  }

  fun isDatePassed(marketingSwitch : M2UISimpleSwitchView) : Boolean
  {
    val marketingSettings = customer?.marketing
    val approvedFrom = marketingSettings?.approvedFrom

    // Both times are cut to midnight in the default time zone, so only the calendar day matters.
    // Approval today gives false, approval yesterday gives true.
    val nowToday = Calendar.getInstance()
    nowToday.time = Date()
    nowToday.set(Calendar.HOUR_OF_DAY, 0)
    nowToday.set(Calendar.MINUTE, 0)
    nowToday.set(Calendar.SECOND, 0)
    nowToday.set(Calendar.MILLISECOND, 0)

    // With no settings or no approval date, the switch is left unchanged and true is returned.
    if (approvedFrom != null)
    {
      val approvedFromToday = Calendar.getInstance()
      approvedFromToday.time = approvedFrom
      approvedFromToday.set(Calendar.HOUR_OF_DAY, 0)
      approvedFromToday.set(Calendar.MINUTE, 0)
      approvedFromToday.set(Calendar.SECOND, 0)
      approvedFromToday.set(Calendar.MILLISECOND, 0)

      // The switch is only usable once the approval date lies before today
      marketingSwitch.isEnabled = approvedFromToday.time.time < nowToday.time.time
      return approvedFromToday.time.time < nowToday.time.time
    }
    return true
  }
}
