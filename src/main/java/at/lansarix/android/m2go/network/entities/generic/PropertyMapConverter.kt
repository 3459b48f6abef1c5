package at.lansarix.android.m2go.network.entities.generic

import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

/**
 * Reads any element tree into a PropertyMap (bound for PropertyMap in SIVClient's Registry, and
 * named by @Convert on single fields).
 */
class PropertyMapConverter : Converter<PropertyMap> {

    override fun read(node: InputNode): PropertyMap {
        val map = PropertyMap()
        var child = node.next
        while (child != null) {
            map.values[child.name] = readValue(child)
            child = node.next
        }
        return map
    }

    /**
     * A leaf gives its text, children all named "item" give an ArrayList, other children a
     * PropertyMap.
     */
    private fun readValue(node: InputNode): Any? {
        val text = node.value
        val children = ArrayList<Pair<String, Any?>>()
        var child = node.next
        while (child != null) {
            children.add(Pair(child.name, readValue(child)))
            child = node.next
        }
        if (children.isEmpty())
            return text ?: ""
        if (children.all { it.first == "item" })
            return ArrayList(children.map { it.second })
        return PropertyMap().also { map -> children.forEach { map.values[it.first] = it.second } }
    }

    override fun write(node: OutputNode, value: PropertyMap) {
        for ((key, item) in value.values)
            writeValue(node.getChild(key), item)
    }

    private fun writeValue(node: OutputNode, value: Any?) {
        when (value) {
            is PropertyMap -> write(node, value)
            is List<*> -> value.forEach { writeValue(node.getChild("item"), it) }
            null -> node.setAttribute("xsi:nil", "true")
            else -> node.value = value.toString()
        }
    }
}
