/*
 * Edits a customer's name and birthdate. populateFields fills the fields from the customer that
 * the base class loaded, sets which fields can be edited, and adapts the form for company
 * customers. On save, saveCustomer composes the name according to the customer's parsingType. It
 * then queues a birthdate request when that field is visible and runs the queued requests one
 * after another. Each result goes to the base class handlers, and the queued success actions
 * refill the form.
 */
package app.userdata

import android.view.Menu
import android.view.View

import at.lansarix.android.app.ApplicationImpl

import app.core.BaseApplication
import ui.form.DateInputView
import ui.form.FormInputView
import app.customer2.ParsingType
import app.prefs.UiUtils

import de.daldetra.android.meinsws.master.R

import io.reactivex.Single

import java.util.ArrayList

class UserDataNameFragment: UserDataBaseFragment()
{
	/**
	 * A missing field view fails its check, because both of its tests compare null with true. A
	 * hidden or empty birthdate counts as valid.
	 */
	override fun isFormValid(): Boolean = ((firstNameField?.isValid == true || firstNameField?.let { it.visibility != View.VISIBLE } == true) && (lastNameField?.isValid == true || lastNameField?.let { it.visibility != View.VISIBLE } == true) && (birthdateField?.let { it.visibility != View.VISIBLE } == true || birthdateField?.isValid == true || birthdateField?.value?.isEmpty() == true))

	/**
	 * submitForm has already checked the form, so this repeats the check when saveCustomer is
	 * called directly.
	 */
	override fun saveCustomer() {
		if (!isFormValid()) return

		val finishAction = { dismissFirstProgress() }

		// Standard customer
		customer?.let { customer ->

			val callStack = ArrayList<Single<out Any>>()
			// Each action runs only after every queued request has finished without an error.
			val successActions = ArrayList<() -> Unit>()

			// Alter the name
			firstNameField?.value?.let { firstNameText ->
				lastNameField?.value?.let { lastNameText ->

					// Compose the new name according to how it should be formatted
					val newFirstName = when (customer.parsingType) {
						// Folds both names into one string, for example "Anna" and "Berg" become
						// "Anna Berg". If only one part is set, that part is used alone.
						ParsingType.SPACE -> when {
							firstNameText.isNotEmpty() && lastNameText.isNotEmpty() -> "$firstNameText $lastNameText"
							firstNameText.isNotEmpty() && lastNameText.isEmpty() -> firstNameText
							firstNameText.isEmpty() && lastNameText.isNotEmpty() -> lastNameText
							else -> ""
						}

						// Puts the surname first, for example "Berg, Anna". A single filled part
						// is used as is.
						ParsingType.COMMA -> when {
							firstNameText.isNotEmpty() && lastNameText.isNotEmpty() -> "$lastNameText, $firstNameText"
							firstNameText.isNotEmpty() && lastNameText.isEmpty() -> firstNameText
							firstNameText.isEmpty() && lastNameText.isNotEmpty() -> lastNameText
							else -> ""
						}

						// Keeps the two parts separate, so the surname goes into newSurname below.
						ParsingType.BOTH, ParsingType.NONE -> firstNameText

						else -> ""
					}

					// Compose the new surname according to how it should be formatted
					val newSurname =
						when (customer.parsingType) {
							// These types carry the whole name in the first name, so the surname
							// is left empty.
							ParsingType.SPACE, ParsingType.COMMA -> ""

							ParsingType.BOTH, ParsingType.NONE -> lastNameText

							else -> ""
						}

					// Only when the name actually changed
					if ((newFirstName != customer.firstName) && (newSurname != customer.surname))
					{
						// The name itself is not sent here
						(BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager()
					}

					// Alter the birthdate
					birthdateField?.value?.takeUnless { it.isEmpty() }?.let {

						// A birthdate is sent only from a visible field. A hidden field keeps the
						// customer's stored value.
						if (birthdateField?.visibility == View.VISIBLE)
						{
							// A return here would leave saveCustomer without showing progress or
							// sending anything.
							val birthday = birthdateField?.value ?: return
							// The request is only created here. It runs when the concatenated
							// chain below is subscribed.
							callStack.add((BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().requestBirthdateChange(customer.customerNumber, birthday))
							// Refills the fields once the birthdate request and any others have
							// succeeded.
							successActions.add { populateFields() }
						}
					}

					// Shared by the callbacks below. After the first error, no further result is
					// passed to onSaveSuccess.
					var failed = false

					// Show the progress
					showProgress(R.string.m2go_user_data_r004_7_progress_title, R.string.m2go_user_data_r004_7_progress_text)

					// Chain up the requests
					UiUtils.applySchedulers(Single.concat(callStack)).subscribe({
							// Runs once for each request's result, in queue order.
							if (!failed) onSaveSuccess(it)
						}, {
							failed = true
							onSaveError(it)
						}, {
							// With an empty queue the chain completes at once, so the progress
							// just shown is dismissed and there are no actions to run.
							onSaveComplete(failed, successActions, finishAction)
						}).let { getDisposables().add(it) }
				}
			}
		}
	}

	/**
	 * Runs on resume and on configuration change, so it resets the field states every time the
	 * screen returns.
	 */
	override fun populateFields()
	{
		customer?.let { customer ->

			firstNameField?.value = customer.firstName

			lastNameField?.value = customer.surname

			// The same permission check enables the birthdate field below, so when editing is
			// permitted the name fields are locked and the birthdate stays editable.
			if ((BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().checkUserDataEditPermitted())
			{
				// Disable name fields by default
				firstNameField?.isEnabled = false
				lastNameField?.isEnabled = false
			}

			// Put date
			customer.birthday?.let { birthday ->
				birthdateField?.let {
					// Displays the birthdate in the app's date format.
					it.value = (BaseApplication.appHolder.application as ApplicationImpl).getDateFormats().dateFormat().format(birthday)
				}
			}
		}

		// Reinit the birthday field default state
		birthdateField?.let {
			// Applied even when there is no customer, so the field's enabled state always follows
			// the permission.
			it.isEnabled = (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().checkUserDataEditPermitted()
		}

		// Hide the save button
		hideSaveItem()

		// Business customer
		customer?.let { customer ->

			// Handle Company customer type
			if (customer.nameFormatTag == "G")
			{
				// Hide last name field
				lastNameField?.visibility = View.GONE

				// Clear warnings / errors
				lastNameField?.rules?.clear()
				// With the field hidden, isFormValid already accepts it. Clearing its rules and
				// warnings also stops any leftover messages from appearing.
				lastNameField?.warnings?.clear()

				// Change label of name field to business name
				firstNameField?.setLabel(UiUtils.toDisplayString(R.string.m2go_user_data_004_7_bussiness_name))
			}
		}
	}

	/**
	 * super stores the first menu item, so it has to run before hideSaveItem, which acts on that
	 * item.
	 */
	override fun onPrepareOptionsMenu(menu: Menu)
	{
		super.onPrepareOptionsMenu(menu)

		hideSaveItem()
	}

	// Views
	val firstNameField get() = findCachedViewById(R.id.m2go_user_data_004_7_first_name) as FormInputView?
	val lastNameField get() = findCachedViewById(R.id.m2go_user_data_004_7_last_name) as FormInputView?
	override val birthdateField get() = findCachedViewById(R.id.m2go_user_data_004_7_birthdate) as DateInputView?

	// Hides the save button
	fun hideSaveItem()
	{
		// The button is hidden if either the name save or the birthdate save is switched off.
		// Nothing here makes it visible again.
		menuItem?.takeIf { (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().nameSaveHidden || (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().birthdateSaveHidden }?.isVisible = false
	}
}
