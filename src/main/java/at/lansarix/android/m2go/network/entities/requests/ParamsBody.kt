/*
 * Wraps a ParamList so that it is written under a param0 element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class ParamsBody (
    @get:Element(name = "param0")
    @set:Element(name = "param0")
    var params: ParamList
)
