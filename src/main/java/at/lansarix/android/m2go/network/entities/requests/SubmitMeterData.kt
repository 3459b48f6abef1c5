/*
 * Groups one meter's meter_id, an optional image element built from SubmitImageData and the
 * required counters element into a single serializable unit.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SubmitMeterData(
    @get:Element(name = "meter_id")
    @set:Element(name = "meter_id")
    var meterId: String,

    @get:Element(name = "image", required = false)
    @set:Element(name = "image", required = false)
    var image: SubmitImageData?,

    @get:Element(name = "counters")
    @set:Element(name = "counters")
    var params: SubmitMeterDataCouters

) {
}
