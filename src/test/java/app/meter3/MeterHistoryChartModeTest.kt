/*
 * Opens the history of STR-1001 and checks the yearly data of the absolute and the difference
 * charts. It then taps a bar of the drawn plot and switches the chart card through its menu and
 * choice dialog. The card comes from the history fragment's cardItemMap. The bar tap needs the
 * plot measured, laid out and drawn before the bar's bounds are read.
 */
package app.meter3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import com.androidplot.xy.XYPlot
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import start.AppStart
import start.AppTestRunner

/**
 * On the history of meter STR-1001 the chart card shows the readings per year, a tapped bar reaches
 * the app's bar listener, and the card's menu ("Verbrauch") switches it to the yearly differences.
 */
@RunWith(AppTestRunner::class)
class MeterHistoryChartModeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun chartMenuSwitchesToDifferences()
    {
        val activity = MeterScreens.openHistory()
        // Waits for a resumed history fragment so that its cards exist before cardItemMap is read
        // below.
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is MeterHistoryFragment && it.isResumed } })
        val history = activity.supportFragmentManager.fragments.filterIsInstance<MeterHistoryFragment>().last()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Dezember 2026" in AppStart.texts(activity) })
        val card = history.cardItemMap["m2go_meter_detail_chart_card"]!!
        val absolute = card.findViewById<ChartView>(R.id.meter_history_chart_absolute)!!
        // The domain holds the years, and the absolute chart has one series with one value per
        // year.
        assertTrue(AppLogin.await { absolute.domainValues == listOf(2025, 2026) })
        assertEquals(listOf(listOf(14900.0, 18125.0)), absolute.yAxisValues)
        // Worked number: 18125.0 − 14900.0 = 3225.0, the single value of the difference chart.
        assertEquals(listOf(listOf(3225.0)), card.findViewById<ChartView>(R.id.meter_history_chart_diff)!!.yAxisValues)

        // the plot drawn, a tap on the 2026 bar goes to the app's listener with that bar's index
        val listener = absolute.onBarSelected as BarSelectListener
        var tapped = -1
        // Wraps the app's listener so the tapped index is recorded while the call still reaches
        // the app.
        absolute.onBarSelected = { index, bar -> tapped = index; listener(index, bar) }
        val plot = absolute.findViewById<XYPlot>(absolute.plotId!!)
        // Exact 600 by 400 pixel specs give the plot a fixed size, so the draw below has an area
        // to place the bars in.
        plot.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        plot.layout(0, 0, 600, 400)
        plot.draw(Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)))
        val bar = absolute.yValues[1].bounds
        // A single ACTION_DOWN at the centre of bar index 1, the 2026 bar, with event time and
        // meta state 0.
        plot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0))
        assertEquals(1, tapped)

        card.findViewById<View>(R.id.card_menu)!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The first menu item's click is delivered straight to the popup's listener instead of
        // tapping a shown menu.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Was soll das Diagramm zeigen?" in AppStart.texts(activity) })
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView
        // "Verbrauch" is looked up only inside the last dialog fragment's window, not in the
        // activity.
        AppLogin.clickable(dialog, "Verbrauch")!!.performClick()
        AppStart.idle()

        assertEquals("Verbrauch zwischen den Ablesungen", card.findViewById<TextView>(R.id.card_title)!!.text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.meter_history_chart_diff)!!.visibility)
        // The card ends in the same state as the offline history: diff chart visible, absolute
        // chart gone.
        assertEquals(View.GONE, card.findViewById<View>(R.id.meter_history_chart_absolute)!!.visibility)
    }
}
