/*
 * Holds two fixed lookup tables, built once when the object is first used. d is written out by
 * hand, and simpleNames is computed from it, so both tables always have the same keys.
 */
package kotlin.jvm.internal

/**
 * Kotlin names of the JVM primitive and built-in classes that o_2 reports instead of the Java
 * names: d maps the JVM name to the Kotlin qualified name, simpleNames to the simple name.
 */
object p_2 {
    /**
     * A primitive and its boxed wrapper map to the same name, so "int" and "java.lang.Integer"
     * both give "kotlin.Int". Nested types use the JVM key form "java.util.Map$Entry" but the
     * dotted Kotlin value. Any name missing here gets no entry.
     */
    @JvmField
    val d: Map<String, String> = mapOf(
        "boolean" to "kotlin.Boolean",
        "char" to "kotlin.Char",
        "byte" to "kotlin.Byte",
        "short" to "kotlin.Short",
        "int" to "kotlin.Int",
        "float" to "kotlin.Float",
        "long" to "kotlin.Long",
        "double" to "kotlin.Double",
        "java.lang.Object" to "kotlin.Any",
        "java.lang.String" to "kotlin.String",
        "java.lang.CharSequence" to "kotlin.CharSequence",
        "java.lang.Throwable" to "kotlin.Throwable",
        "java.lang.Cloneable" to "kotlin.Cloneable",
        "java.lang.Number" to "kotlin.Number",
        "java.lang.Comparable" to "kotlin.Comparable",
        "java.lang.Enum" to "kotlin.Enum",
        "java.lang.annotation.Annotation" to "kotlin.Annotation",
        "java.lang.Iterable" to "kotlin.collections.Iterable",
        "java.util.Iterator" to "kotlin.collections.Iterator",
        "java.util.Collection" to "kotlin.collections.Collection",
        "java.util.List" to "kotlin.collections.List",
        "java.util.Set" to "kotlin.collections.Set",
        "java.util.ListIterator" to "kotlin.collections.ListIterator",
        "java.util.Map" to "kotlin.collections.Map",
        "java.util.Map\$Entry" to "kotlin.collections.Map.Entry",
        "java.lang.Boolean" to "kotlin.Boolean",
        "java.lang.Character" to "kotlin.Char",
        "java.lang.Byte" to "kotlin.Byte",
        "java.lang.Short" to "kotlin.Short",
        "java.lang.Integer" to "kotlin.Int",
        "java.lang.Float" to "kotlin.Float",
        "java.lang.Long" to "kotlin.Long",
        "java.lang.Double" to "kotlin.Double",
    )

    /**
     * This keeps the text after the last dot, so "kotlin.collections.Map.Entry" gives "Entry". It
     * must stay below d, because initializers run in declaration order.
     */
    @JvmField
    val simpleNames: Map<String, String> = d.mapValues { it.value.substringAfterLast('.') }
}
