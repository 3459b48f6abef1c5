/*
 * Reads one salutation option: letter_salutation, salutation and the default flag are all optional
 * and stay null when missing, and strict = false skips other child elements.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class SalutationEntry {
	@get:Element(name = "letter_salutation", required = false)
	@set:Element(name = "letter_salutation", required = false)
	var letterSalutation: String? = null

	@get:Element(name = "salutation", required = false)
	@set:Element(name = "salutation", required = false)
	var salutation: String? = null

	@get:Element(name = "default", required = false)
	@set:Element(name = "default", required = false)
	var isDefault: Boolean? = null

	constructor()
}
