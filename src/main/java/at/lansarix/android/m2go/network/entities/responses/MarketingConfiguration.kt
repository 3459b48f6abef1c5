/*
 * Groups marketing settings by contact channel: the letter, mail, msg and phone elements each map
 * to a MarketingConfigurationItem. Every channel is optional, so a missing element leaves its
 * property null and callers must check each channel on its own.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root( strict = false)
class MarketingConfiguration {

    @get:Element( required = false, name = "letter")
    @set:Element( required = false, name = "letter")
    var letter: MarketingConfigurationItem? = null

    @get:Element( required = false, name = "mail")
    @set:Element( required = false, name = "mail")
    var mail: MarketingConfigurationItem? = null

    @get:Element( required = false, name = "msg")
    @set:Element( required = false, name = "msg")
    var msg: MarketingConfigurationItem? = null

    @get:Element( required = false, name = "phone")
    @set:Element( required = false, name = "phone")
    var phone: MarketingConfigurationItem? = null

}
