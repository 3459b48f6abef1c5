/*
 * Maps numeric axis positions to label text for a chart's axis. Positions that match an annotation
 * index use that annotation as the label. Positions that round to a known domain value get the
 * number as the label. Parsing gives back the raw text.
 */
package app.chart

import java.text.FieldPosition
import java.text.ParsePosition

import kotlin.math.roundToInt

class AxisLabelFormat(private val spec: MeterChartView) : java.text.Format() {
    override fun format(
        obj: Any?,
        toAppendTo: StringBuffer?,
        position: FieldPosition
    ): StringBuffer {
        // An annotation label goes into a new buffer, so toAppendTo is left untouched. For
        // example, 2.0 with three annotations returns annotations[2], and 2.5 never matches an
        // index.
        for (i in spec.annotations.orEmpty().indices) {
            if (i.toDouble() == obj as? Double) {
                return StringBuffer(spec.annotations?.get((obj as? Double)?.toInt() ?: -1).toString())
            }
        }

        val objD = (obj as? Double)
        if (objD != null) {
            val l = objD.roundToInt()
            if (spec.domainValues.contains(l)) {
                return toAppendTo?.append(l.toString()) ?: return StringBuffer()
            }
        }

        return toAppendTo ?: return StringBuffer()
    }

    override fun parseObject(source: String?, pos: ParsePosition?): Any? {
        return source.orEmpty()
    }
}
