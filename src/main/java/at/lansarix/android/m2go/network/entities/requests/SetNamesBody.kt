/*
 * Wraps the typed parameter list in the ns1:setNames element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetNamesBody(@get:Element(name="ns1:setNames") @set:Element(name="ns1:setNames") var body: TypedParamsBody)
