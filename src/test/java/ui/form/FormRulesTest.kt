package ui.form

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules every form field rests on: the mandatory rule and the filter that keeps emoji out. */
class FormRulesTest
{
    @Test
    fun mandatoryRuleFailsOnBlankInputOnly()
    {
        val rule = LengthRule(minLength = 1, minSizeError = "Pflichtfeld", trimInput = true)

        assertTrue(rule.invalidIf("   "))
        assertFalse(rule.invalidIf(" a "))
        assertEquals(Severity.ERROR, rule.type)
    }

    @Test
    fun filterDropsASurrogatePairAndLetsPlainTextPass()
    {
        val filter = TextRangeFilter()

        assertEquals("ab", filter.filter("a\uD83D\uDE00b", 0, 4, null, 0, 0).toString())
        assertNull(filter.filter("Zählerstand", 0, 11, null, 0, 0))
    }
}
