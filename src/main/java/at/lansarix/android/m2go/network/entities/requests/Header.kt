/*
 * Wraps the client Login so that it is written as the ns3:logIn element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class Header (
    @get:Element(name = "ns3:logIn")
    @set:Element(name = "ns3:logIn")
    var login: Login
)
