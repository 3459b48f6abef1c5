/*
 * Holds one counter reading as counter_id, date, reading and optional reading_type elements;
 * create converts the numeric reading with Double.toString.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SubmitCounterData(
    @get:Element(name = "counter_id")
    @set:Element(name = "counter_id")
    var CounterId: String,

    @get:Element(name = "date")
    @set:Element(name = "date")
    var date: String,

    @get:Element(name = "reading")
    @set:Element(name = "reading")
    var reading: String,

    @get:Element(name = "reading_type", required = false)
    @set:Element(name = "reading_type", required = false)
    var meterReadingType: String?) {

    companion object {
        fun create(counterId: String, date: String, reading: Double, meterReportMethod:String?): SubmitCounterData {
            // For example, 1234.5 becomes "1234.5" and 42.0 becomes "42.0", while values of ten
            // million or more use exponent form, such as "1.0E7".
            return SubmitCounterData(counterId, date, reading.toString(), meterReportMethod)
        }
    }
}
