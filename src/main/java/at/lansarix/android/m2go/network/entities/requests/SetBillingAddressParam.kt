/*
 * Wraps SetBillingAddressBasicData in the param0 element that sits inside ns1:setBillingAddress.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetBillingAddressParam(@get:Element(name = "param0") @set:Element(name = "param0")
                             var param: SetBillingAddressBasicData)
