/*
 * Wraps the app's default SharedPreferences and a bundled JSON configuration file. Most readers
 * look up the stored preference first and fall back to a config value, so a saved value overrides
 * the file. The config is parsed lazily on the first loadConfig call and cached per instance. The
 * companion's functions reach the preferences statically, and the instance methods mostly forward
 * to them.
 */
package app.prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.analytics.LogCategory
import app.analytics.Logger2
import app.core.BaseApplication
import app.util.AppHelper
import org.json.JSONException
import org.json.JSONObject

abstract class PreferenceStore {
    var configLoaded: Boolean = false
    var config: JSONObject? = null

    // The same shared preferences as the companion's functions, for callers holding an instance.
    val preferences: SharedPreferences get() = getPreferences()

    fun getBoolean(field: String, defaultValue: Boolean): Boolean = getBoolean2(field, defaultValue)

    fun putBoolean(field: String, value: Boolean) = putBoolean2(field, value)

    /**
     * Unlike its siblings, this reads the preferences directly and defaults to 0 when no default
     * is passed.
     */
    fun getLong(field: String, defaultValue: Long = 0L): Long = getPreferences().getLong(field, defaultValue)

    fun putLong(field: String, value: Long) = putLong2(field, value)

    fun getString(field: String, defaultValue: String? = null): String? = getString2(field, defaultValue)

    /**
     * Takes the value before the key, unlike the other put functions.
     */
    fun putInt2(value: Int, field: String) = Companion.putInt2(value, field)

    /**
     * Falls back to defaultValue when no config is loaded, or when the key is missing or not a
     * boolean, since JSONObject.getBoolean then throws JSONException.
     */
    fun readBooleanConfig(field: String, defaultValue: Boolean): Boolean {
        if (loadConfig() == null) {
            return defaultValue
        }
        try {
            val loadConfig = loadConfig()
            return loadConfig?.getBoolean(field) ?: defaultValue
        } catch (e: JSONException) {
            Logger2.log(
                "f0",
                LogCategory.M2LogCategoryGeneral,
                "Could not read config property (boolean) from JSON object: $field",
                null
            )
            return defaultValue
        }
    }

    /**
     * Once configLoaded is set, every call returns the cached object without reading the file
     * again, even when the cached result is null after a failed parse.
     */
    fun loadConfig(): JSONObject? {
        if (!this.configLoaded) {
            val json = try {
                JSONObject(AppHelper.readConfigJson())
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }

            val tag = "f0" + "_Config_JSON"
            val cat = LogCategory.M2LogCategoryGeneral
            if (json == null) {
                Logger2.log(tag, cat, "Could not read file", null)
                if (this.config == null) {
                    Logger2.log(tag, cat, "Merge/Load failed, JSON object == null", null)
                } else {
                    val current = this.config
                    if (current != null) {
                        current.toString()
                    }
                }
                // Any earlier object is discarded, so config readers fall back to their defaults.
                this.config = null
            } else {
                try {
                    // Starts from the "default" object, which is null when that key is missing or
                    // is not an object.
                    this.config = json.optJSONObject("default")
                    // values of the "release" configuration override the defaults
                    if (json.has("configurations")) {
                        try {
                            // A missing "configurations" or "release" object throws here and is
                            // caught below, leaving the defaults as they are.
                            val releaseConfig = json.getJSONObject("configurations").getJSONObject("release")
                            val defaults = this.config
                            // Release entries replace defaults of the same name. For example,
                            // default {"a":1,"b":2} with release {"b":3} gives {"a":1,"b":3}.
                            // Without defaults, the release object is used whole.
                            if (defaults != null) {
                                val keys = releaseConfig.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = releaseConfig.opt(key)
                                    if (value == null) {
                                        continue
                                    }
                                    if (defaults.has(key)) {
                                        defaults.optString(key)
                                        defaults.remove(key)
                                    }
                                    value.toString()
                                    defaults.put(key, value)
                                }
                            } else {
                                this.config = releaseConfig
                            }
                        } catch (e: JSONException) {
                            // release overrides that cannot be read are skipped
                        }
                    }
                } catch (th: Throwable) {
                    val current = this.config
                    if (current != null) {
                        current.toString()
                    } else {
                        Logger2.log(tag, cat, "Merge/Load failed, JSON object == null", null)
                    }
                    // Rethrowing skips setting configLoaded, so the next call tries to load again.
                    throw th
                }
                val merged = this.config
                if (merged == null) {
                    Logger2.log(tag, cat, "Merge/Load failed, JSON object == null", null)
                } else {
                    merged.toString()
                }
            }
            this.configLoaded = true
        }
        return this.config
    }

    companion object {
        /**
         * Every accessor resolves the default shared preferences of the application context, so
         * all keys share one namespace.
         */
        fun getPreferences(): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(BaseApplication.appHolder.getAppContext())
        }

        fun getEditor(): SharedPreferences.Editor {
            return getPreferences().edit()
        }

        fun getBoolean2(field: String, defaultValue: Boolean): Boolean
        {
            return getPreferences().getBoolean(field, defaultValue)
        }

        /**
         * The stored preference wins. Otherwise the config file's boolean is used, and false when
         * neither has a value.
         */
        fun getBooleanConfig(prefs: PreferenceStore, field: String): Boolean
        {
            return getBoolean2(field, prefs.readBooleanConfig(field, false))
        }

        fun getString2(field: String, str: String?): String?
        {
            return getPreferences().getString(field, str)
        }

        /**
         * Returns the stored string if present, else the config file's value for the same key,
         * else null.
         */
        fun getConfigString(prefs: PreferenceStore, field: String): String?
        {
            var configString: String? = null
            if (prefs.loadConfig() != null) {
                try {
                    val loadConfig = prefs.loadConfig()
                    if (loadConfig != null) {
                        configString = loadConfig.getString(field)
                    }
                } catch (e: JSONException) {
                    Logger2.log(
                        "f0",
                        LogCategory.M2LogCategoryGeneral,
                        "Could not read config property (String) from JSON object: $field",
                        null
                    )
                }
            }
            return getString2(field, configString)
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background.
         */
        fun putBoolean2(field: String, value: Boolean)
        {
            getEditor().putBoolean(field, value).apply()
        }

        fun putInt2(value: Int, field: String) {
            getEditor().putInt(field, value).apply()
        }

        fun putLong2(field: String, value: Long)
        {
            getEditor().putLong(field, value).apply()
        }

        // The forms the settings screens and workers call.
        fun putBoolean(field: String, value: Boolean) = putBoolean2(field, value)

        fun putLong(field: String, value: Long) = putLong2(field, value)

        fun putString(field: String, str: String?) = putString2(field, str)

        fun edit(): SharedPreferences.Editor = getEditor()

        fun putString2(field: String, str: String?)
        {
            // A null value is ignored, so it never clears an existing entry.
            if (str == null) {
                return
            }
            getEditor().putString(field, str).apply()
        }
    }
}
