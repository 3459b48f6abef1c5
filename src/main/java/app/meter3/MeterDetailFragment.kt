/*
 * Base fragment for meter detail screens, where subclasses provide bindViews and usually call
 * populateView from it. populateView fills up to two counters, a direction indicator for each
 * counter's diff and a summary list. bindViews runs from onViewCreated and again on every
 * configuration change, so populateView must tolerate repeated calls on the same view.
 * selectionSubject holds a selected index that picks the comparison reading. The Navigator is
 * cached in the companion and shared by all instances.
 */
package app.meter3

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.example.ui.ViewHelpers
import app.list.M2GoBaseFragment
import app.meter2.CounterReading
import app.meter2.EnergyType
import app.meter2.Meter2
import app.meter4.CounterReadingRepository
import app.selection.GoListItem
import app.ui3.Navigator
import app.ui3.activityHost
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R
import fragments.FragmentFactory
import io.reactivex.subjects.BehaviorSubject
import java.text.DateFormat
import kotlin.jvm.internal.x_2

abstract class MeterDetailFragment : M2GoBaseFragment() {

  companion object
  {
    // Companion state, so one cached value serves every fragment instance.
    var presenter: FragmentFactory? = null

    // Host the cached presenter was built for, compared by identity in getNavigator.
    private var presenterHost: Any? = null

    // Only calls getReadingSource and discards the result.
    fun initServices() {
      (x_2.p() as ApplicationImpl).getReadingSource()
    }
  }

  /**
   * Read only at populate time: a null value counts as 0, and the comparison entry is value + 1,
   * so selection 2 compares against index 3.
   */
  val selectionSubject: BehaviorSubject<Int> = BehaviorSubject.create()

  abstract fun bindViews(view: View)

  /**
   * The default adds no rows; whatever a subclass returns is appended after the two fixed list
   * rows.
   */
  open fun getExtraItems(meter: Meter2): List<GoListItem> {
    return listOf()
  }

  final override fun getNavigator(): Navigator {
    // Throws if no activity host is set.
    val host = activityHost!!
    // The companion holds presenter, so every instance shares it. It is rebuilt whenever the
    // caller's host differs from the one it was built with.
    if (presenter == null || presenterHost !== host) {
      presenter = FragmentFactory(host, 3)
      presenterHost = host
    }
    return presenter!!
  }

  fun populateView(view: View, meter: Meter2, readings: List<CounterReading?>,
                   hasTableView: Boolean, hasLineChart: Boolean, printMeterType: Boolean) {
    val reading = if (readings.getOrNull(0) != null) {
      readings.getOrNull(0)?.reading
    } else {
      null
    }
    val counters = meter.counters
    // Counter rendering runs if either of the first two entries has a reading; otherwise the
    // no-readings placeholder is shown instead.
    if (reading != null || readings.getOrNull(1)?.reading != null) {
      // Render first counter
      val item1 = view?.findViewById<TextView?>(R.id.counter_0_value)
      val energyType = meter.energyType
      val energyTypeUnit = meter.energyTypeUnit
      item1?.run {
        val readingValue = readings.getOrNull(0)?.reading?.run {
          x_2.F(this, null, counters?.getOrNull(0)?.decimalPlaces)
        }
        // The meter's energyTypeUnit wins; without it the repository maps energyType and the
        // medium name, passing an empty name when none exists.
        val unit = energyTypeUnit ?: getMediumLabel(energyType, readings.getOrNull(0)?.mediumName ?: "")
        // A missing first value leaves the field blank rather than showing the unit alone.
        text = if (readingValue != null) "$readingValue $unit" else ""
      }

      // If we have a second counter, we render it as well. If not, we hide the second counter.
      if (readings.size > 1) {
        view?.findViewById<ViewGroup?>(R.id.counter_1)?.isVisible = true
        view?.findViewById<TextView?>(R.id.counter_1_title)?.let {
          it.text = readings.getOrNull(1)?.mediumName
        }
        view?.findViewById<TextView?>(R.id.counter_1_value)?.let {
          val readingValue = readings.getOrNull(1)?.reading?.run {
            x_2.F(this, null, counters?.getOrNull(1)?.decimalPlaces)
          }
          val unit = energyTypeUnit ?: getMediumLabel(energyType, readings.getOrNull(1)?.mediumName ?: "")
          it.text = if (readingValue != null) "$readingValue $unit" else ""
        }

        // Show the 0 titles.
        view?.findViewById<View?>(R.id.counter_0_title)?.isVisible = true
        view?.findViewById<TextView?>(R.id.counter_0_title)?.let {
          it.text = readings.getOrNull(0)?.mediumName
        }
      } else {
        // Hide
        view?.findViewById<ViewGroup?>(R.id.counter_1)?.isVisible = false
        view?.findViewById<View?>(R.id.counter_0_title)?.isVisible = false
      }
      // Set diffs
      if (hasTableView) {
        readings.getOrNull(0)?.also { cr ->
          view?.findViewById<TextView?>(R.id.diff_text_0)?.isVisible = true
          initServices()
          // Row 0 of getReadingsForYears(5) belongs to counter 0; with no selection the entry at
          // index 1 is used.
          val nextYearCounterValue = meter.getReadingsForYears(5)?.getOrNull(0)?.getOrNull(
              (selectionSubject.value ?: 0) + 1)?.reading
          val diffValue = cr.diff
          val decimalPlaces = counters?.getOrNull(0)?.decimalPlaces
          val diffText = diffValue?.run {
            x_2.F(this, null, decimalPlaces)
          } + " " + (energyTypeUnit ?: "")
          // A missing current reading is compared as 0.0.
          val readingValue = readings.getOrNull(0)?.reading ?: 0.0
          // Compared to the current value: comparison 100 and current 120 shows the up view, 140
          // shows down, and an equal or missing comparison shows neutral, with exactly one of the
          // three visible.
          if (nextYearCounterValue != null && nextYearCounterValue < readingValue) {
            view?.findViewById<TextView?>(R.id.counter_0_description_up)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_0_description_neutral)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_0_description_up)?.isVisible = true
            view?.findViewById<TextView?>(R.id.counter_0_description_down)?.isVisible = false
          } else if (nextYearCounterValue != null && nextYearCounterValue > readingValue) {
            view?.findViewById<TextView?>(R.id.counter_0_description_down)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_0_description_neutral)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_0_description_up)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_0_description_down)?.isVisible = true
          } else {
            view?.findViewById<TextView?>(R.id.counter_0_description_neutral)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_0_description_neutral)?.isVisible = true
            view?.findViewById<TextView?>(R.id.counter_0_description_up)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_0_description_down)?.isVisible = false
          }
        }

        // Same steps as counter 0, using row 1 of the yearly readings and counter 1's decimal
        // places.
        readings.getOrNull(1)?.also { cr ->
          initServices()
          val nextYearCounterValue = meter.getReadingsForYears(5)?.getOrNull(1)?.getOrNull(
              (selectionSubject.value ?: 0) + 1)?.reading

          val diffValue = cr.diff
          val decimalPlaces = counters?.getOrNull(1)?.decimalPlaces
          val diffText = diffValue?.run {
            x_2.F(this, null, decimalPlaces)
          } + " " + (energyTypeUnit ?: "")

          view?.findViewById<TextView?>(R.id.diff_text_1)?.isVisible = true
          val readingValue = readings.getOrNull(1)?.reading ?: 0.0
          if (nextYearCounterValue != null && nextYearCounterValue < readingValue) {
            view?.findViewById<TextView?>(R.id.counter_1_description_up)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_1_description_neutral)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_1_description_up)?.isVisible = true
            view?.findViewById<TextView?>(R.id.counter_1_description_down)?.isVisible = false
          } else if (nextYearCounterValue != null && nextYearCounterValue > readingValue) {
            view?.findViewById<TextView?>(R.id.counter_1_description_down)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_1_description_neutral)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_1_description_up)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_1_description_down)?.isVisible = true
          } else {
            view?.findViewById<TextView?>(R.id.counter_1_description_neutral)?.text = diffText
            view?.findViewById<TextView?>(R.id.counter_1_description_neutral)?.isVisible = true
            view?.findViewById<TextView?>(R.id.counter_1_description_up)?.isVisible = false
            view?.findViewById<TextView?>(R.id.counter_1_description_down)?.isVisible = false
          }
        }
      } else {
        // Without a table view all six description views are hidden, whatever they showed before.
        view?.findViewById<TextView?>(R.id.counter_0_description_down)?.isVisible = false
        view?.findViewById<TextView?>(R.id.counter_0_description_up)?.isVisible = false
        view?.findViewById<TextView?>(R.id.counter_0_description_neutral)?.isVisible = false
        view?.findViewById<TextView?>(R.id.counter_1_description_down)?.isVisible = false
        view?.findViewById<TextView?>(R.id.counter_1_description_up)?.isVisible = false
        view?.findViewById<TextView?>(R.id.counter_1_description_neutral)?.isVisible = false
      }
    } else {
      val noReadings = view?.findViewById<View?>(R.id.no_readings)
      noReadings?.isVisible = true

      // Non-null lookup, so the layout must contain meter_data.
      view.findViewById<View>(R.id.meter_data).isVisible = false

      val readingsText = view?.findViewById<TextView?>(R.id.no_readings_text_2)
      readingsText?.let {
        it.isVisible = true
        it.setText(R.string.m2go_meter_reading_r005_1_no_detail_readings)
      }
    }

    // Bind the simple list.
    (view?.findViewById<M2SimpleList>(R.id.simple_list))?.let { simpleList ->
      if (hasLineChart) {
        val dateFormat: DateFormat = ViewHelpers.getDateFormat(
          x_2.p() as ApplicationImpl)
        // Taken from counter 0's lastDate and formatted with the app-wide date format; an empty
        // string if absent.
        val lastReadingDate = counters?.getOrNull(0)?.lastDate

        val lastReadingText = lastReadingDate?.run {
          dateFormat.format(lastReadingDate)
        }.orEmpty()
        simpleList.isVisible = true
        val meterNumberText = meter.meterNumberComplete ?: ""

        // printMeterType swaps only the first row, showing the first reading's type instead of the
        // last reading date; the meter number row and subclass extras follow in both cases.
        val items = if (printMeterType) {
          listOf(
            GoListItem(R.string.m2go_meter_reading_r005_1_meter_type, readings.getOrNull(0)?.readingType ?: ""),
            GoListItem(
              R.string.m2go_meter_reading_r005_1_meter_number,
              meterNumberText
            )) + getExtraItems(meter)
        } else {
          listOf(
            GoListItem(R.string.m2go_meter_reading_r004_1_meter_last_reading, lastReadingText),
            GoListItem(
              R.string.m2go_meter_reading_r005_1_meter_number,
              meterNumberText
            )) + getExtraItems(meter)
        }

        simpleList.populate(
          items,
          false
        , R.layout.v_m2simple_list_item_view_no_padding_value_primary, false)
      } else {
        simpleList.populate(
          listOf(), false
        , R.layout.v_m2simple_list_item_view_no_padding, false)
      }
    }
  }

  /**
   * Throws a ClassCastException if the reading source is not a CounterReadingRepository.
   */
  fun getMediumLabel(energyType: EnergyType, mediumMappingName: String): String {
    return ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).getMediumLabel(energyType, mediumMappingName)
  }

  /**
   * Rebinds the existing view, if any, instead of relying on recreation.
   */
  final override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    view?.let {
      bindViews(it)
    }
  }

  final override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Needed for onCreateOptionsMenu to be called for this fragment.
    setHasOptionsMenu(true)
  }

  final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)

    // Adds the close menu after the parent's items.
    inflater.inflate(R.menu.close_only_menu, menu)
  }

  final override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // The exit item is consumed here after trackCondition(""); every other item goes to the
      // parent.
      R.id.action_exit -> {
        trackCondition("")
        true
      }

      else -> {
        super.onOptionsItemSelected(item)
      }
    }
  }

  final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Binding runs after the parent's onViewCreated.
    bindViews(view)
  }
}
