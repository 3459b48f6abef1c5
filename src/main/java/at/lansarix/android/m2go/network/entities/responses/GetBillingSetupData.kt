/*
 * Carries the data part of a billing setup reply as two optional property maps. bill_classes uses
 * PropertyMap's default mapping, while fields_bill goes through PropertyMapConverter, which Simple
 * XML applies only when the serializer uses its annotation strategy.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.generic.PropertyMapConverter
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(strict=false)
class GetBillingSetupData : BasicData() {
    @get:Element(name="bill_classes",required = false)
    @set:Element(name="bill_classes",required = false)
    var classes: PropertyMap? = null

    @get:Element(name="fields_bill",required = false)
    @set:Element(name="fields_bill",required = false)
    @Convert(PropertyMapConverter::class)
    var fieldConfigurations: PropertyMap? = null
}
