/*
 * Maps the result of a terms check: whether the user must reconfirm, the terms validity dates as
 * raw text, and the terms address. All of them are optional and null when absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class CheckTermsData: BasicData() {
    @get:Element(name = "reconfirm", required = false)
    @set:Element(name = "reconfirm", required = false)
    var reconfirm: Boolean? = null

    @get:Element(name = "terms_valid_from", required = false)
    @set:Element(name = "terms_valid_from", required = false)
    var termValidFromRaw: String? = null

    /**
     * Holds the terms_confirmed_until element as unparsed text.
     */
    @get:Element(name = "terms_confirmed_until", required = false)
    @set:Element(name = "terms_confirmed_until", required = false)
    var termValidUntilRaw: String? = null

    @get:Element(name = "terms_url", required = false)
    @set:Element(name = "terms_url", required = false)
    var termsUrl: String? = null
}
