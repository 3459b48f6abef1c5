/*
 * Formats a pair as "first = second", e.g. ("a", "b") gives "a = b".
 */
package app.analytics

internal class PairToStringFormatter : (Pair<*, *>) -> String {
    override fun invoke(it: Pair<*, *>)  = "${it.first} = ${it.second}"

    companion object {
        val FORMATTER = PairToStringFormatter()
    }
}
