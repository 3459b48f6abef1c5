/*
 * Wraps the typed parameter list in the ns1:setMarketingSetup element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetMarketingSetupBody(@get:Element(name = "ns1:setMarketingSetup") @set:Element(name = "ns1:setMarketingSetup") var body: TypedParamsBody)
