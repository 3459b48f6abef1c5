package app.metadata

import l6.b0_2
import l6.h0_2
import l6.i0_2
import l6.q0_2
import l6.z_2
import app.metadata.g_2
import app.metadata.j_2
import app.metadata.q_2
import app.metadata.r_2

/**
 * True only for an interface member named equals, hashCode or toString with java.lang.Object's
 * parameter list.
 */
public fun q_2.isObjectMethodInInterface(): Boolean {
    val member = this as h0_2
    if (!(member.getContainingClass() as z_2).isInterface() || member !is r_2) return false
    return when (member.getName().asString()) {
        "equals" -> {
            // singleOrNull gives null for zero or several parameters, so equals must take exactly
            // one, typed java.lang.Object.
            val ktType = ((member as i0_2).getValueParameters().singleOrNull() as q0_2?)?.getType() as? j_2
            ktType != null && (ktType as b0_2).getClassifier().let { classifier ->
                classifier is g_2 && (classifier as z_2).getFqName()?.asString() == "java.lang.Object"
            }
        }
        "hashCode" -> (member as i0_2).getValueParameters().isEmpty()
        "toString" -> (member as i0_2).getValueParameters().isEmpty()
        else -> false
    }
}
