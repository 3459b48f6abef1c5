/*
 * Holds Param entries written inline as item elements with no wrapper element, plus an nsi:type
 * attribute that defaults to ns2:Map.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(name = "param0", strict = false)
class ParamList (
    @get:Attribute(name = "nsi:type")
    @set:Attribute(name = "nsi:type")
    @param:Namespace(prefix = "nsi")
    var type: String = "ns2:Map",

    @get:ElementList(name = "param0", entry = "item", inline = true)
    @set:ElementList(name = "param0", entry = "item", inline = true)
    var params: List<Param>
)
