package app.userdata

import android.view.View
import androidx.core.view.isVisible

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner

import app.core.BaseApplication
import ui.form.DateInputView
import app.security.dateTimeDisplay

import de.daldetra.android.meinsws.master.R

import kotlin.jvm.internal.Ref

// Internally required to hide/show the iban fields depending on selection

class PaymentTypeSelectionHandler(private val spinner: M2UISpinner, private val selectedIndex:Ref.IntRef, private val fragment: UserDataPaymentFragment, private val initialIndex:Int): (Int) -> Unit
{
	// position indexes PAYMENT_TYPES; a position outside the list throws.
	override fun invoke(position: Int)
	{
		// Only the enabled flag of the selected type decides whether the spinner stays enabled.
		spinner.isEnabled = UserDataPaymentFragment.PAYMENT_TYPES[position].enabled

		// Set default date whenever a state was changed
		if (selectedIndex.element != position)
		{
			(fragment.findCachedViewById(R.id.m2go_user_data_004_10_date_from) as DateInputView?)?.let { dateField ->
				dateField.value = dateTimeDisplay(fragment.customer?.paymentInfo?.method?.from, (initialIndex != position))
			}
		}

		// Commit the new index
		selectedIndex.element = position

		// Compared before the index is committed. The before flag is false only when returning to
		// the initial type, as in onViewCreated.
		if (UserDataPaymentFragment.PAYMENT_TYPES[position].hasIban)
		{
			// Make the Iban field visible
			fragment.ibanField?.isVisible = true

			// make actual field editable
			fragment.ibanField?.isEnabled = (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().editBankDataFunctionEnabled

			fragment.customer?.paymentInfo?.let {
				// Refilled from the stored payment info; a null IBAN becomes "". The other branch
				// clears the text.
				fragment.ibanField?.value = it.iban ?: ""
			}
		}
		else
		{
			// hide iban input again
			fragment.ibanField?.visibility = View.GONE

			// Delete contents
			fragment.ibanField?.value = ""
		}
	}
}
