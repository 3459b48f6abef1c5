/*
 * Empty base class for the response elements; it declares the xsi namespace prefix and tolerates
 * unknown elements.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Namespace(prefix="xsi", reference="http://www.w3.org/2001/XMLSchema-instance")
@Root(strict=false)
open class GeneralResponse
