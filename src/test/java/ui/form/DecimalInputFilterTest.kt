/*
 * Feeds single keystrokes to DecimalInputFilter under Android's InputFilter contract. It checks
 * that null (accept) comes back inside the limits and an empty string (reject) beyond them.
 */
package ui.form

import android.text.SpannableString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The digit limits of a meter value field: the counter's integer and fraction places. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DecimalInputFilterTest
{
    private val filter = DecimalInputFilter(5, 2, Locale.GERMANY)

    // Simulates typing at the end of the current text: the whole typed string is the source, and
    // the replaced span is empty at current.length.
    private fun type(current: String, typed: String): CharSequence? =
        filter.filter(typed, 0, typed.length, SpannableString(current), current.length, current.length)

    @Test
    fun keepsValuesWithinTheCounterPlaces()
    {
        assertNull(type("12345", ","))
        assertNull(type("12345,6", "7"))
        assertNull(type("", "."))
    }

    @Test
    fun dropsASixthIntegerDigitAndAThirdFractionDigit()
    {
        assertEquals("", type("12345", "6"))
        assertEquals("", type("12345,67", "8"))
        // A second decimal separator is rejected even though the fraction places are not yet full.
        assertEquals("", type("1,2", ","))
    }
}
