package app.prefs

/**
 * A text stored in the app's preferences; null when nothing is stored and no default is given.
 */
class StringPreference(key: String, default: String?) : PreferenceDelegate<String?>(key, default) {
    override fun readValue(key: String): String? = PreferenceStore.getString2(key, null)

    override fun readValueOrDefault(key: String, default: String?): String? = PreferenceStore.getString2(key, default)

    override fun writeValue(key: String, value: String?) = PreferenceStore.putString2(key, value)
}
