/*
 * Performs one of three postbox steps, chosen by kind: mapping state with a customer, choosing
 * between customer-based and empty state, or filtering cached messages.
 */
package app.postbox2

import app.customer2.CustomerRecord
import app.model.PostboxFilter
import app.settings2.SettingsMapper
import kotlin.jvm.internal.Lambda

class PostboxFunctions(val repository: PostboxRepository, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        when (kind)
        {
            0 ->
            {
                // Each state emission goes through RxMapper with SettingsMapper kind 1, and that
                // SettingsMapper returns Pair(user, filter) for a PostboxFilter.
                return repository.stateSubject.map(RxMapper(2, SettingsMapper(p1 as CustomerRecord, 1)))
            }
            1 ->
            {
                val data = p1 as Pair<*, *>
                // The first element of the pair must be a CustomerRecord, or the cast fails; the
                // second element is not read here.
                return if ((data.first as CustomerRecord).isLoggedIn) { repository.withCustomers(data.first as CustomerRecord) } else { repository.emptyState }
            }
            else ->
            {
                val filter = p1 as PostboxFilter
                // When no message list is cached, nothing is emitted, but the filter is still
                // returned unchanged.
                repository.messagesSubject.value.let {
                    if (it != null)
                    {
                        repository.visibleMessages.onNext(repository.filterMessages(it, filter))
                    }
                }
                return filter
            }
        }
    }
}
