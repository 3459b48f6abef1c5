/*
 * Wraps the typed parameter list in the ns1:setBirthdate element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetBirthdateBody(@get:Element(name="ns1:setBirthdate") @set:Element(name="ns1:setBirthdate") var body : TypedParamsBody)
