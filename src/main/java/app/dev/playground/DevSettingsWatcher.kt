package app.dev.playground

import android.text.Editable
import android.text.TextWatcher
import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication

/**
 * Implementation of our \ref TextWatcher
 * that stores the entered value as a dev playground setting, chosen by [mode].
 */
class DevSettingsWatcher(
    private val mode: Int
) : TextWatcher {
    /**
     * The before and after callbacks do nothing in any mode; only onTextChanged stores settings.
     */
    override fun afterTextChanged(p0: Editable?) {
        when (mode) {
            0 -> dispatchAfterText(p0)
            1 -> dispatchAfterTextAlt(p0)
            2 -> dispatchAfterTextExtra(p0)
            else -> dispatchAfterTextLast(p0)
        }
    }

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
        when (mode) {
            0 -> dispatchBeforeText(p0, p1, p2, p3)
            1 -> dispatchBeforeTextAlt(p0, p1, p2, p3)
            2 -> dispatchBeforeTextExtra(p0, p1, p2, p3)
            else -> dispatchBeforeTextLast(p0, p1, p2, p3)
        }
    }
    /**
     * This method is called to notify you that, within `s`,
     * the `count` characters beginning at `start`
     * have just replaced old text that had length `before`.
     * It is an error to attempt to make changes to `s` from
     * this callback.
     *
     * @param s The text of the changed view
     * @param start The start position
     * @param before The length of the replaced text
     * @param count The number of new characters
     */
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // This fires on every edit, so intermediate values are stored too: typing 12 writes 1 and
        // then 12. Null or empty text, and numbers outside the Int range, throw and leave the
        // stored value unchanged.
        when (mode) {
            0 -> {
                try {
                    // Mode 0 writes through app.preferences, while modes 1 and 2 write through the
                    // ApplicationImpl preference manager.
                    BaseApplication.appHolder.app.getPreferenceManager().putInt2(
                        s?.toString()?.toInt()!!,
                        "M2CORE_UPDATE_PRIORITY"
                    )
                } catch (e: Throwable) {
                    // Input that is not a valid number is ignored
                }
            }
            1 -> {
                try {
                    (BaseApplication.appHolder.application as ApplicationImpl).getPreferenceManager().putInt2(
                        s?.toString()?.toInt()!!,
                        "M2GO_SCAN_INTEGER_PLACES"
                    )
                } catch (e: Throwable) {
                    // Input that is not a valid number is ignored
                }
            }
            2 -> {
                try {
                    (BaseApplication.appHolder.application as ApplicationImpl).getPreferenceManager().putInt2(
                        s?.toString()?.toInt()!!,
                        "M2GO_SCAN_DECIMAL_PLACES"
                    )
                } catch (e: Throwable) {
                    // Input that is not a valid number is ignored
                }
            }
            else -> {
                // Every mode other than 0, 1 and 2 lands here and parses a Float. Input like 1.5
                // is stored as zoom here, but the Int parsing in modes 0 to 2 rejects it.
                try {
                    (BaseApplication.appHolder.application as ApplicationImpl).getPreferenceManager()
                        .preferences.edit()
                        .putFloat("M2GO_SCAN_ZOOM", s?.toString()?.toFloat()!!)
                        .apply()
                } catch (e: Throwable) {
                    // Input that is not a valid number is ignored
                }
            }
        }
    }

    private fun dispatchBeforeText(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) = Unit

    private fun dispatchBeforeTextAlt(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) = Unit

    private fun dispatchBeforeTextExtra(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) = Unit

    private fun dispatchBeforeTextLast(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) = Unit

    private fun dispatchAfterText(
        p0: Editable?
    ) = Unit

    private fun dispatchAfterTextAlt(
        p0: Editable?
    ) = Unit

    private fun dispatchAfterTextExtra(
        p0: Editable?
    ) = Unit

    private fun dispatchAfterTextLast(
        p0: Editable?
    ) = Unit
}
