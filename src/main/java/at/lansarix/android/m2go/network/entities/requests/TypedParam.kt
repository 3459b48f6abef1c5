/*
 * Represents one SOAP-encoded value: text content plus optional xsi:type and xsi:nil attributes.
 * Instances are built through the companion factories and used as keys, values and array entries
 * by the typed parameter classes. Attributes left null are omitted from the output because they
 * are not required.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Text

/**
 * m2go
 * TypedParam.kt
 * Purpose: stores a parameter of call
 */
class TypedParam
{
    // Set only by createNull, which also sets text to empty so the element is written with no
    // content.
    @get:Attribute(name = "xsi:nil", required = false)
    @set:Attribute(name = "xsi:nil", required = false)
    @Namespace(prefix = "xsi")
    var nil: String? = null

    @get:Text
    @set:Text
    var text: String? = null

    // A null value leaves the attribute out; createNull sets no type.
    @get:Attribute(name = "xsi:type", required = false)
    @set:Attribute(name = "xsi:type", required = false)
    @Namespace(prefix = "xsi")
    var type: String? = null

    companion object
    {
        // Writes the value as the text true or false, with the type attribute set to xsd:string.
        fun createBoolean(value: Boolean): TypedParam
        {
            return TypedParam().apply {
                type = "xsd:string"
                text = value.toString()
            }
        }

        // This overload copies the text unchanged and does not check that it parses as a number;
        // createInt does the same for integers.
        fun createFloat(value: String): TypedParam
        {
            return TypedParam().apply {
                type = "xsd:float"
                this.text = value
            }
        }

        fun createFloat(value: Float): TypedParam
        {
            return TypedParam().apply {
                type = "xsd:float"
                this.text = value.toString()
            }
        }

        fun createString(value: String): TypedParam
        {
            return TypedParam().apply {
                type = "xsd:string"
                this.text = value
            }
        }

        fun createInt(value: String): TypedParam
        {
            return TypedParam().apply {
                type = "xsd:integer"
                this.text = value
            }
        }

        fun createNull(): TypedParam
        {
            return TypedParam().apply {
                nil = "true"
                text = ""
            }
        }
    }
}
