package at.lansarix.android.m2go.network.entities.generic

import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

/**
 * Reads any element tree into a PropertyMap (bound for PropertyMap in SIVClient's Registry, and
 * named by @Convert on single fields).
 */
class PropertyMapConverter : Converter<PropertyMap> {

    override fun read(node: InputNode): PropertyMap = readValue(node) as? PropertyMap ?: PropertyMap()

    /**
     * A leaf gives its text, an element with children a PropertyMap, in which a child name that
     * repeats holds an ArrayList of the children's values.
     */
    private fun readValue(node: InputNode): Any? {
        val text = node.value
        val map = PropertyMap()
        var child = node.next
        while (child != null) {
            val name = child.name
            val value = readValue(child)
            when (val before = map.values[name]) {
                null -> if (map.values.containsKey(name)) map.values[name] = arrayListOf(null, value) else map.values[name] = value
                is ArrayList<*> -> @Suppress("UNCHECKED_CAST") (before as ArrayList<Any?>).add(value)
                else -> map.values[name] = arrayListOf(before, value)
            }
            child = node.next
        }
        if (map.values.isEmpty())
            return text ?: ""
        return map
    }

    override fun write(node: OutputNode, value: PropertyMap) {
        for ((key, item) in value.values) {
            if (item is List<*>) item.forEach { writeValue(node.getChild(key), it) }
            else writeValue(node.getChild(key), item)
        }
    }

    private fun writeValue(node: OutputNode, value: Any?) {
        when (value) {
            is PropertyMap -> write(node, value)
            null -> node.setAttribute("xsi:nil", "true")
            else -> node.value = value.toString()
        }
    }
}
