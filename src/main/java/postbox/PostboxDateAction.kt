package postbox

import app.postbox.M2GoEditFragmentFactory
import app.postbox.PostboxFilterFragment
import app.postbox2.PostboxRepository
import at.lansarix.android.app.ApplicationImpl
import java.util.Date
import kotlin.jvm.internal.x_2

/**
 * Watches the "from" (index 0) or "to" (index 1) date field of the postbox filter and puts each
 * whole date typed there into the repository's filter; an emptied field clears that date.
 */
class PostboxDateAction(
    private val mapper: (String) -> Date?,
    private val builder: M2GoEditFragmentFactory,
    private val index: Int
) : (String) -> Boolean {
    override fun invoke(text: String): Boolean {
        if (builder.getFragment() !is PostboxFilterFragment) return false
        val date = mapper(text)
        if (date == null && text.isNotBlank()) return false
        val repository = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository
        val filter = repository.stateSubject.value ?: repository.emptyState
        // The filter screen writes the filter's dates back into these fields: an unchanged date is not sent again.
        if (date == (if (index == 0) filter.dateFrom else filter.dateTo)) return true
        repository.stateSubject.onNext(if (index == 0) filter.copy(dateFrom = date) else filter.copy(dateTo = date))
        return true
    }
}
