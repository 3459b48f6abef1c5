/*
 * Empty base class for the typed envelopes; it declares the SOAP-ENV namespace prefix and ignores
 * unknown elements.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Namespace(prefix="SOAP-ENV", reference="http://schemas.xmlsoap.org/soap/envelope")
@Root(strict=false)
open class GeneralResponseEnvelope
