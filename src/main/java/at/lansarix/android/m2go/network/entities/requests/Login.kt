/*
 * Holds the client username and password, each written as a CDATA section because data is set to
 * true.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class Login (
    @get:Element(name = "username", data = true)
    @set:Element(name = "username", data = true)
    var userName: String,

    @get:Element(name = "password", data = true)
    @set:Element(name = "password", data = true)
    var password: String
)
