package app.jaltanex

import at.lansarix.android.m2core.uicomponents.button.TextButton
import app.meter3.MeterRemindCard
import app.meter2.Meter2
import app.meter2.EnergyType
import app.invoice3.InvoiceStatus
import app.invoice3.entity.ConsumptionEntry
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref
import java.util.Date

/**
 * This class is used to trigger lambda actions defined on the calling instance.
 * The cases defined so far are:
 * - 0 = mark the invoice as pending
 * - 1 = mark the invoice as in progress
 * - 2 = forward a meter and its energy type to the meter card
 */
class InvoiceAction(
	/**
	 * The case type specific object: the invoice reference or the meter card.
	 */
	val mInvoice: Any?,

	/**
	 * The type of action to handle.
	 */
	val mCaseIndex: Int,

	/**
	 * The case type specific owner object: the fragment or the meter.
	 */
	val mOwner: Any?,

	/**
	 * Additional case type specific data: the button or the energy type.
	 */
	val mButton: Any?
) : Action
{
	override fun run()
	{
		// Index 0 marks the entry pending with no date and 1 marks it in progress with the current
		// date. Any other index treats the three fields as the meter card, the meter and the
		// energy type.
		when (mCaseIndex)
		{
			0 -> markPaidInvoices()
			1 -> markInProgressInvoices()
			else -> addMeterToInvoice()
		}
	}

	/**
	 * Sets the [ConsumptionEntry] status to pending without a mark date and re-enables the button.
	 *
	 * @see JaltaNexFragment.updateInvoiceStatus
	 */
	fun markPaidInvoices()
	{
		// The ref must hold an entry, or the `!!` below throws NullPointerException.
		@Suppress("UNCHECKED_CAST") val invoiceRef = mInvoice as Ref.ObjectRef<ConsumptionEntry?>
		val fragment = mOwner as JaltaNexFragment
		val s = invoiceRef.element!!
		fragment.updateInvoiceStatus(s, null, InvoiceStatus.PENDING)
		// The same entry object is written back, carrying the status set by updateInvoiceStatus.
		invoiceRef.element = s
        // The button is re-enabled only after the update, so an exception above leaves it
        // disabled.
        val button = mButton as TextButton?
        button?.isEnabled = true
	}

	/**
	 * Sets the [ConsumptionEntry] status to in progress with the current date and re-enables the button.
	 *
	 * @see JaltaNexFragment.updateInvoiceStatus
	 */
	fun markInProgressInvoices()
	{
		@Suppress("UNCHECKED_CAST") val invoiceRef = mInvoice as Ref.ObjectRef<ConsumptionEntry?>
		val fragment = mOwner as JaltaNexFragment
		val s = invoiceRef.element!!
		fragment.updateInvoiceStatus(s, Date(), InvoiceStatus.IN_PROGRESS)
		invoiceRef.element = s
        val button = mButton as TextButton?
        button?.isEnabled = true
	}

	/**
	 * Passes the meter and its energy type to the [MeterRemindCard].
	 */
	fun addMeterToInvoice()
	{
		val invoice = mInvoice as MeterRemindCard
		val meter = mOwner as Meter2
		// mButton must be an EnergyType in this case, or the cast throws.
		invoice.showInputDialog(meter, mButton as EnergyType, null)
	}
}
