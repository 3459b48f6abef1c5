package app.meter3

import com.androidplot.xy.BarRenderer

import kotlin.jvm.internal.Lambda

/**
 * Forwards the tapped bar's index, together with the full value list, to the fragment's
 * barSelectListener.
 */
class BarSelectionHandler(fragment: MeterHistoryFragment, values: ArrayList<*>) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    val fragment: MeterHistoryFragment = fragment
    val values: List<*> = values

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val index = (p1 as Number).toInt()
        val bar = p2 as BarRenderer.Bar<*>
        @Suppress("UNCHECKED_CAST")
        fragment.barSelectListener.invoke(index, values as List<Double>)
        return Unit
    }
}
