/*
 * Contract setup payload: BasicData members plus an optional map read from fields_contract.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.generic.PropertyMapConverter
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(strict = false)
class GetContractSetupData : BasicData() {

    /**
     * PropertyMapConverter builds this map, and Convert is only honoured when the Serializer uses
     * an AnnotationStrategy.
     */
    @Convert(PropertyMapConverter::class)
    @get:Element(name = "fields_contract", required = false)
    @set:Element(name = "fields_contract", required = false)
    var fieldConfigurations: PropertyMap? = null
}
