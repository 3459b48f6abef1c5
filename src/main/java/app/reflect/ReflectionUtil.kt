package app.reflect

/**
 * Reads fields by name through reflection, for the TLS adapters that look into provider classes.
 */
object ReflectionUtil {
    /**
     * Returns the value of the field [fieldName] of [instance], looked up in its class and its
     * superclasses, when it is a [fieldType]; null when no such field holds one.
     */
    @Throws(IllegalAccessException::class)
    fun <T> readFieldOrNull(fieldType: Class<T>, instance: Any, fieldName: String): T? {
        var c: Class<*>? = instance.javaClass
        while (c != null && c != Any::class.java) {
            try {
                val field = c.getDeclaredField(fieldName)
                field.isAccessible = true
                val value = field.get(instance)
                return if (fieldType.isInstance(value)) fieldType.cast(value) else null
            } catch (_: NoSuchFieldException) {
            }
            c = c.superclass
        }
        return null
    }
}
