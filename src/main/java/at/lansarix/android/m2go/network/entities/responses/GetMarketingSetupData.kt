/*
 * Maps a marketing setup record onto nullable properties on top of BasicData: one text value and
 * several Boolean flags. Each is an optional element, so a missing tag leaves its property null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMarketingSetupData : BasicData() {

    /**
     * The date_from value stays as raw element text; no date parsing is done here.
     */
    @get:Element(name = "date_from", required = false)
    @set:Element(name = "date_from", required = false)
    var dateFrom: String? = null

    @get:Element(name = "letter", required = false)
    @set:Element(name = "letter", required = false)
    var letter: Boolean? = null

    @get:Element(name = "mail", required = false)
    @set:Element(name = "mail", required = false)
    var mail: Boolean? = null

    @get:Element(name = "msg", required = false)
    @set:Element(name = "msg", required = false)
    var msg: Boolean? = null

    @get:Element(name = "phone", required = false)
    @set:Element(name = "phone", required = false)
    var phone: Boolean? = null

}
