package app.postbox

import app.core.BaseApplication
import app.model.Message
import app.postbox2.PostboxRepository
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import io.reactivex.functions.Function

/** Steps of the postbox message stream. */
object PostboxFilterFunction {
    /** Narrows a message list to the postbox filter that is set at the moment the list arrives. */
    @JvmField
    val APPLY_FILTER = Function<List<Message>, Observable<List<Message>>> { messages ->
        val repository = (BaseApplication.instance as ApplicationImpl).getAppContainer() as PostboxRepository
        Observable.just(repository.filterMessages(messages, repository.stateSubject.value ?: repository.emptyState))
    }
}
