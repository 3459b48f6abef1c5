/*
 * Return payload of a meter-setup reply; its optional data element holds the meter setup settings
 * or stays null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetMeterSetupResponseData : GenericResponseData() {
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetMeterSetupData? = null
}
