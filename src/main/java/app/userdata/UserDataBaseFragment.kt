package app.userdata

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import at.lansarix.android.app.ApplicationImpl

import app.core.BaseApplication
import app.auth.GeneralState
import app.customer2.Customer
import ui.form.DateInputView

import kotlin.jvm.internal.Ref

import de.daldetra.android.meinsws.master.R

abstract class UserDataBaseFragment: BaseUserDataFragment()
{
	var customer: Customer? = null

	/**
	 * final: subclasses cannot change this. The customer is loaded once per fragment creation.
	 */
	final override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		customer = loadCustomer()
	}

	final override fun onResume()
	{
		super.onResume()
		// Fields are refilled on every resume and every configuration change.
		populateFields()
	}

	final override fun onConfigurationChanged(newConfig: Configuration)
	{
		super.onConfigurationChanged(newConfig)
		populateFields()
	}
	/**
	 * Once set, the argument is not read again.
	 */
	var customerId: String? = null

	override var menuResId: Int? = R.menu.save_menu

	override fun onPrepareOptionsMenu(menu: Menu)
	{
		// Subclasses must call super before using menuItem.
		menuItem = menu.getItem(0)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		return when (item.itemId)
		{
			R.id.save ->
			{
				submitForm()
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	/**
	 * Submits the data to the backend
	 */
	fun submitForm()
	{
		// Focus is cleared so validation runs on fields no longer being edited.
		activity?.currentFocus?.let { view ->
			view.clearFocus()
		}

		if (isFormValid())
		{
			saveCustomer()
		}
	}

	/**
	 * Saves the edited data
	 */
	abstract fun saveCustomer()

	/**
	 * Loads a customer record based on the provided arguments
	 *
	 * @return Customer record
	 */
	fun loadCustomer(): Customer?
	{
		if (customerId == null)
		{
			customerId = savedArguments?.getString("USER_DATA_CUSTOMER_ID")
		}

		// No id gives the active customer. An id equal to the active customer's gives it too;
		// otherwise the customer list is searched, and no match gives null.
		return customerId.let { customerId ->
			if (customerId == null)
				// Default is the current customer
				(BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().getState()?.activeCustomer
			else if (customerId == (BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().getState()?.activeCustomer?.customerId)
				(BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().getState()?.activeCustomer
			else
				(BaseApplication.appHolder.application as ApplicationImpl).getCustomerSessionManager().getState()?.customers?.firstOrNull { it.customerId == customerId }
		}
	}

	// Validates the form
	abstract fun isFormValid(): Boolean

	/** Shows the error of a save step's state, if it reports one. */
	fun onSaveSuccess(state: Any?)
	{
		CustomerLoadErrorHandler(this, Ref.BooleanRef(), 0).invoke(state)
	}

	/** Shows the error a save step failed with. */
	fun onSaveError(error: Throwable)
	{
		CustomerLoadErrorHandler(this, Ref.BooleanRef(), 1).invoke(error)
	}

	/** After all save steps: the success actions run only when none failed; finish always runs. */
	fun onSaveComplete(failed: Boolean, successActions: List<() -> Unit>, finish: () -> Unit)
	{
		if (!failed) successActions.forEach { it() }
		finish()
	}

	/** Takes the state of a single save request: onSaved on success, else its error. */
	fun handleSaveResult(state: GeneralState, onSaved: () -> Unit)
	{
		dismissFirstProgress()
		if (state.successful) onSaved() else showError(null, state.error)
	}

	/** Leaves the edit screen once its change went through, as the back key would. */
	fun finishEditing()
	{
		activity?.onBackPressedDispatcher?.onBackPressed()
	}

	/** Takes the saved customer from the session again and refills the fields. */
	fun onCustomerSaved()
	{
		customer = loadCustomer()
		populateFields()
	}

	/** The birthdate field of the form, where the screen has one. */
	open val birthdateField: DateInputView? get() = null

	/**
	 * populates all fields with data
	 */
	open fun populateFields()
	{
	}
}
