/*
 * Adapts a stream error to the (Any?) -> Any shape that FunctionConsumer wraps. Variant 0 only
 * forwards the Throwable to the summary fragment's handleError; any other variant logs its message
 * and stack trace first.
 */
package app.consumption

import app.log.Logger2

class ConsumptionErrorHandler2(private val fragment: ActualConsumptionSummaryFragment, private val variant: Int): (Any?) -> Any
{
    override fun invoke(p1: Any?): Any
    {
        // A non-Throwable argument fails this cast with ClassCastException.
        val e = p1 as Throwable
        when (variant)
        {
            0 -> fragment.handleError(e)
            else ->
            {
                // logs the failure before passing it on to the fragment
                Logger2.log(null, "${e.message}\n${e.stackTraceToString()}", "ActualConsumption filter error", null)
                fragment.handleError(e)
            }
        }
        // Unit satisfies the non-null Any return type.
        return Unit
    }

}
