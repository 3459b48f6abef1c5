/*
 * Login payload: GenericResponseData plus an optional "data" element parsed as CustomerData, null
 * when the reply has none.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict= false)
open class UserLoginResponseData : GenericResponseData()
{
	@get:Element(name= "data", required= false)
	@set:Element(name= "data", required= false)
	var data: CustomerData? = null
}
