/*
 * Adds the optional settings element of a down-payment setup reply to the fields BasicData already
 * maps.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class GetDownPaymentSetupData : BasicData() {

    @get:Element(name = "settings", required = false)
    @set:Element(name = "settings", required = false)
    var settings: GetDownPaymentSettingsData? = null

}
