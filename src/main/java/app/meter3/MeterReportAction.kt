package app.meter3

import at.lansarix.android.app.ApplicationImpl
import app.meter4.CounterReadingRepository
import app.scan.CounterType
import app.scan.M2GoScanFragment
import app.example.ui.MeterReportScreen
import app.common.AppHelpers
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2
import ui.form.DateInputView
import de.daldetra.android.meinsws.master.R
import java.util.Date

/**
 * Runs one of the meter report screen's actions on its [MeterReportFragment],
 * selected by [mCaseIndex].
 */
class MeterReportAction(
	val mOwner: MeterReportScreen,
	val mCaseIndex: Int
) : Lambda<Unit>(0), () -> Unit
{
	override fun invoke()
	{
		// Index 0 opens the scan screen, 1 starts speech recognition with true, 2 starts it with
		// false, and any other index opens the date picker.
		when (mCaseIndex)
		{
			0 -> showScanScreen()
			1 -> doSpeechRecognition()
			2 -> doSpeechTest()
			else -> pickDate()
		}
	}

	/**
	 * Passes the meter's counters and meter type to the [M2GoScanFragment].
	 */
	fun showScanScreen()
	{
		// This is a hard cast, so a fragment of another type throws ClassCastException. The other
		// cases use a safe cast and do nothing.
		val fragment = mOwner.fragment as MeterReportFragment
		val scanFragment = fragment.showScanScreen() as? M2GoScanFragment
		scanFragment?.let {
			val app = x_2.p() as ApplicationImpl
			val repository = app.getReadingSource() as CounterReadingRepository
			val value = repository.state.value
			value?.let {
				// The counter id is the last ':'-separated part of the OBIS id with the dots
				// removed, so "1-0:1.8.0" gives "180" and a missing id gives "". A null counter
				// list gives an empty list.
				scanFragment.let { s ->
					s.counterTypes = it.counters?.mapIndexed { index, a ->
						CounterType(
							a.obisId?.split(":")?.last()?.replace(".", "") ?: "",
							"${a.mediumName}${AppHelpers.meterReportLabel(it, index)}"
						)
					} ?: emptyList()
					s.meterType = it.meterType
				}
			}
		}
	}

	/**
	 * Calls [MeterReportFragment.startSpeechRecognition] with `true`.
	 */
	fun doSpeechRecognition()
	{
		val fragment = mOwner.fragment as? MeterReportFragment
		fragment?.apply {
			startSpeechRecognition(true)
		}
	}

	/**
	 * Calls [MeterReportFragment.startSpeechRecognition] with `false`.
	 */
	fun doSpeechTest()
	{
		val fragment = mOwner.fragment as? MeterReportFragment
		fragment?.apply {
			startSpeechRecognition(false)
		}
	}

	/**
	 * Shows the date picker for the report date input, from now minus the configured
	 * duration up to now.
	 */
	fun pickDate()
	{
		val fragment = mOwner.fragment as? MeterReportFragment
		val dateView =
			fragment?.findInputView(R.id.m2go_meter_report_r004_1_date_input) as DateInputView?
		fragment?.let {
			// Nothing is shown when the date input view is not found.
			if (dateView != null)
			{
				val app = x_2.p() as ApplicationImpl
				val repo = app.getReadingSource() as CounterReadingRepository
				// The earliest selectable date is now minus the repository's duration. When that
				// duration is null, null is passed as the lower bound.
				val futureDate =
					repo.disposables?.let { d -> Date(System.currentTimeMillis() - d.inWholeMilliseconds) }
				it.showBirthdatePicker(
					dateView,
					futureDate,
					Date(),
					ReportLambda(it, 1)
				)
			}
		}
	}
}
