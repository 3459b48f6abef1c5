/*
 * Decides whether a Java element is an interface method that redeclares a public Object method.
 * These are equals taking exactly one java.lang.Object parameter, and hashCode or toString taking
 * no parameters.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

public fun JavaElement.isObjectMethodInInterface(): Boolean {
    // The cast expects every receiver to be a JavaMember, and any other element throws
    // ClassCastException.
    val member = this as JavaMember
    // Members of classes, and interface members that are not methods, answer false before the name
    // is looked at.
    if (!member.containingClass.isInterface || member !is JavaMethod) return false
    return when (member.name.asString()) {
        "equals" -> {
            // An equals with zero or two parameters, or one whose parameter type is not a
            // classifier type, gives null here and so false.
            val ktType = member.valueParameters.singleOrNull()?.type as? JavaClassifierType
            ktType != null && ktType.classifier.let { classifier ->
                classifier is JavaClass && classifier.fqName?.asString() == "java.lang.Object"
            }
        }
        "hashCode" -> member.valueParameters.isEmpty()
        "toString" -> member.valueParameters.isEmpty()
        else -> false
    }
}
