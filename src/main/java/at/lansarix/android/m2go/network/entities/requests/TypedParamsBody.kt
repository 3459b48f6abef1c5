package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * TypedParamsBody.kt
 * Purpose: This is yet another Typed envelope body
 */

class TypedParamsBody
/**
 * Wraps the typed parameter list in a param0 element.
 */
constructor (@get:Element(name = "param0")
             @set:Element(name = "param0")
             var params: TypedParamList)
