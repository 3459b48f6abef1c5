/*
 * Works out qualified and simple class names for a Java Class. It first looks the Java name up in
 * tables on p_2 and otherwise falls back to the JVM's canonical or simple name.
 */
package kotlin.jvm.internal

class o_2(marker: r_2?) {
    fun getClassQualifiedName(jClass: Class<*>): String? {
        // Anonymous and local classes give null. A primitive array whose component name is in
        // p_2.d gives that entry plus "Array", and any other array gives kotlin.Array.
        return jClass.takeUnless { it.isAnonymousClass || it.isLocalClass }?.run {
            when (isArray) {
                true ->
                    componentType.takeIf { it.isPrimitive }
                        ?.run { p_2.d[name] }
                        ?.plus("Array")
                        ?: "kotlin.Array"
                else ->
                    p_2.d[name] ?: canonicalName
            }
        }
    }

    fun getClassSimpleName(jClass: Class<*>): String? {
        return when {
            jClass.isAnonymousClass -> null
            // Strips everything up to the enclosing method or constructor name followed by a
            // dollar sign, or else up to the first dollar sign. When no such prefix exists, the
            // name is kept unchanged.
            jClass.isLocalClass -> jClass.run {
                val name = getSimpleName()
                enclosingMethod?.name?.let { methodName ->
                    name.substringAfter("${methodName}$", name)
                }
                    ?: enclosingConstructor?.name?.let { constructorName ->
                        name.substringAfter("${constructorName}$", name)
                    }
                    ?: name.substringAfter('$', name)
            }
            jClass.isArray -> {
                jClass.componentType.takeIf { it.isPrimitive }
                    ?.let { p_2.simpleNames[it.name] }
                    ?.let { "${it}Array" }
                    ?: "Array"
            }
            else -> p_2.simpleNames[jClass.name] ?: jClass.simpleName
        }
    }
}
