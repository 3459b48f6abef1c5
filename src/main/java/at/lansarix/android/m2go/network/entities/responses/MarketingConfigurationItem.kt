package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * An item in the marketing configuration response describes if a tag ([set]) has been set or not or possibly
 * removed ([unset]) from the marketing configuration.
 */
@Root(strict = false)
class MarketingConfigurationItem {
    /**
     * Absent elements leave these null, which callers can tell apart from an explicit false.
     */
    @get:Element(name = "set", required = false)
    @set:Element(name = "set", required = false)
    var set: Boolean? = null

    @get:Element(name = "unset", required = false)
    @set:Element(name = "unset", required = false)
    var unset: Boolean? = null
}
