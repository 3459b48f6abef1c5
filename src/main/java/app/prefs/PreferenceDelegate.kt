package app.prefs

import kotlin.reflect.KProperty

/**
 * A property stored in the app's preferences under [key]. Without a default the stored value is
 * read as is (readValue); with one, the default stands in for a missing value.
 */
abstract class PreferenceDelegate<T>(val key: String, val default: T?) {
    abstract fun readValue(key: String): T

    abstract fun readValueOrDefault(key: String, default: T): T

    abstract fun writeValue(key: String, value: T)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val fallback = default
        return if (fallback == null) readValue(key) else readValueOrDefault(key, fallback)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = writeValue(key, value)
}
