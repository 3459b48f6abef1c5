/*
 * Extends BasicData with one optional "terms_url" element, left null when the reply omits it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

open class TermsResponseData : BasicData()
{
	@get:Element(name= "terms_url", required= false)
	@set:Element(name= "terms_url", required= false)
	var terms_url: String? = null
}
