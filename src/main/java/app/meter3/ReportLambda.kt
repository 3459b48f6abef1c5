/*
 * Kind 0 opens the given BaseFragment from the host; other kinds store a Date as readingDate.
 */
package app.meter3

import app.ui3.BaseFragment
import java.util.Date

class ReportLambda(
    private val host: MeterReportFragment,
    private val kind: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> BaseFragment.replaceFragment(host, p1 as BaseFragment, true)
            else -> host.readingDate = p1 as Date
        }
        return Unit
    }
}
