/*
 * Matches URLs by regular expression and finds the pattern anywhere in the string rather than
 * requiring a full match; this rule is always sticky and never modal.
 */
package app.prefs

import app.ui3.FeatureKey
import java.util.regex.Pattern

class RegexUrlRule(pattern: String, feature: FeatureKey, private val enabled: Boolean = false) :
    UrlRule(pattern, feature, true, false) {
    override val isEnabled: Boolean
        get() = enabled

    override fun matches(uri: String): Boolean {
        val compiledPattern = Pattern.compile(this.pattern)
        val matcher = compiledPattern.matcher(uri)
        return matcher.find()
    }
}
