package app.metadata

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType as b0_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember as h0_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod as i0_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaValueParameter as q0_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass as z_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass as g_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType as j_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement as q_2
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod as r_2

/**
 * True only for an interface member named equals, hashCode or toString with java.lang.Object's
 * parameter list.
 */
public fun q_2.isObjectMethodInInterface(): Boolean {
    val member = this as h0_2
    if (!(member.containingClass as z_2).isInterface || member !is r_2) return false
    return when (member.name.asString()) {
        "equals" -> {
            // singleOrNull gives null for zero or several parameters, so equals must take exactly
            // one, typed java.lang.Object.
            val ktType = ((member as i0_2).valueParameters.singleOrNull() as q0_2?)?.type as? j_2
            ktType != null && (ktType as b0_2).classifier.let { classifier ->
                classifier is g_2 && (classifier as z_2).fqName?.asString() == "java.lang.Object"
            }
        }
        "hashCode" -> (member as i0_2).valueParameters.isEmpty()
        "toString" -> (member as i0_2).valueParameters.isEmpty()
        else -> false
    }
}
