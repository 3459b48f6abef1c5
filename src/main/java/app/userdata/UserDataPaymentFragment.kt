/*
 * Edits a customer's payment type, IBAN and start date. A spinner offers the two entries of
 * PAYMENT_TYPES. populateFields rebuilds it on every session state emission and attaches a
 * PaymentTypeSelectionHandler. That handler shares an index holder with this fragment, shows or
 * hides the IBAN field and resets the date. saveCustomer reads the spinner's selection and sends a
 * copy of the payment info with a new method stamped with the current time.
 */
package app.userdata

import android.os.Bundle
import android.view.Menu
import android.view.View

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner

import app.core.BaseApplication
import ui.form.DateInputView
import ui.form.FormInputView
import app.security.dateTimeDisplay
import app.customer2.PaymentMethod
import app.prefs.UiUtils

import de.daldetra.android.meinsws.master.R

import java.util.Date

import kotlin.jvm.internal.Ref

class UserDataPaymentFragment: UserDataBaseFragment()
{
	companion object
	{
		// A companion object is initialised once, on first access, so both enabled flags are read
		// from the session manager at that moment and are not read again. The first entry has an
		// IBAN, the second does not.
		val PAYMENT_TYPES = listOf(PaymentType(UiUtils.toDisplayString(R.string.m2go_user_data_004_10_debit),"L", "debit", hasIban = true, enabled = (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().debitEnabled), PaymentType(UiUtils.toDisplayString(R.string.m2go_user_data_004_10_self_pay),"S","selfpay", hasIban = false, enabled = (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().selfPayEnabled))
	}

	/**
	 * A customer without a payment method is compared as an empty name. When no entry matches, the
	 * index falls back to 0.
	 */
	fun findPaymentTypeIndex(): Int
	{
		return PAYMENT_TYPES.indexOfFirst { (customer?.paymentInfo?.method?.name ?: "") == it.name }.let { index ->
			if (index != -1) index else 0
		}
	}

	/**
	 * Set by populateFields. saveCustomer does nothing while it is null.
	 */
	var paymentSpinner: M2UISpinner? = null

	override fun onPrepareOptionsMenu(menu: Menu)
	{
		super.onPrepareOptionsMenu(menu)

		// Only enable submission when the payment field was enabled
		if (!(BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().editBankDataFunctionEnabled)
		{
			// Without bank data editing, the save button is hidden after super has stored the menu
			// item.
			menuItem?.isVisible = false
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		(findCachedViewById(R.id.m2go_user_data_004_10_date_from) as DateInputView?)?.let {
			// Passes false, which the selection handler also passes when the user returns to the
			// initial type.
			it.value = dateTimeDisplay(customer?.paymentInfo?.method?.from, false)
		}
	}

	override fun isFormValid(): Boolean
	{
		// Refreshes the IBAN field before it is checked.
		prepareValidation()

		return (ibanField?.isValid == true || ibanField?.let { it.visibility != View.VISIBLE } == true)
	}

	override fun saveCustomer()
	{
		// This check comes before showProgress, so an early return leaves no progress dialog open.
		if (customer == null || paymentSpinner == null) return

		// Show the progress
		showProgress(R.string.m2go_user_data_r004_10_progress_title, R.string.m2go_user_data_r004_10_progress_text)

		// The spinner's position indexes PAYMENT_TYPES directly, matching the item order set in
		// populateFields.
		paymentSpinner!!.let { spinner ->
			val newPaymentMethod = PAYMENT_TYPES[spinner.selectedIndex]

			// The iban is taken from the field's text
			var iban = ibanField?.value ?: ""

			// Kept from the stored payment info unless self payment is chosen.
			var balanceFunction = customer!!.paymentInfo.balanceFunction

			// Self payment carries no account data
			if (newPaymentMethod.type == "selfpay")
			{
				iban = ""
				balanceFunction = ""
			}

			var bic = ""
			// For example, switching to self payment sends an empty IBAN, BIC and balance
			// function. Debit keeps the stored BIC and takes the IBAN from the field.
			if (newPaymentMethod.type != "selfpay")
			{
				bic = customer!!.paymentInfo.bic ?: ""
			}

			// Actually set the new payment method
			val updatedPaymentInfo = customer!!.paymentInfo.copy(
				iban = iban,
				bic = bic,
				balanceFunction = balanceFunction,
				method = PaymentMethod(newPaymentMethod.tag, newPaymentMethod.name, Date(), newPaymentMethod.type)
			)

			// Call backend interface update customer
			UiUtils.applySchedulers((BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().updateCustomerBasicData(customer!!.customerNumber, updatedPaymentInfo)).subscribe({ _ ->
				// Shut the progress down
				dismissFirstProgress()
			}, { _ ->
				// Shut the progress down on error as well
				dismissFirstProgress()
			}).let {
				// Progress is hidden on success and on error.
				getDisposables().add(it)
			}
		}
	}

	/**
	 * Each call adds another subscription to stateSubject. Each emission replaces the spinner
	 * setup with a fresh index holder and handler.
	 */
	override fun populateFields()
	{
		UiUtils.applySchedulers((BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().stateSubject).subscribe {

			// Set billing method spinner
			paymentSpinner = (findCachedViewById(R.id.spinner) as M2UISpinner?)?.apply {

				val initialIndex = findPaymentTypeIndex()
				// Shared with the handler, which compares each new position against it to decide
				// whether to reset the date.
				val selectedIndex = Ref.IntRef()
				selectedIndex.element = initialIndex

				// Set spinners items
				setItems(PAYMENT_TYPES.map { it.name })
				// The initial selection is set before the listener is attached.
				setSelectedIndex(initialIndex)
				// The initial index lets the handler pass false to dateTimeDisplay when the user
				// returns to the customer's stored type.
				setSelectionListener(PaymentTypeSelectionHandler(this, selectedIndex, this@UserDataPaymentFragment, initialIndex))

				// The handler later overwrites this with the selected type's enabled flag whenever
				// it runs.
				isEnabled = (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().editBankDataFunctionEnabled
			}
		}.let {
			getDisposables().add(it)
		}
	}

	// The IBAN field shows its current error before the form is checked
	private fun prepareValidation()
	{
		ibanField?.refreshState()
	}

	/**
	 * IBAN input field
	 */
	val ibanField get() = findCachedViewById(R.id.m2go_user_data_004_10_iban) as FormInputView?
}
