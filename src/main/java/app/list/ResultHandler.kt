/*
 * Serves as both steps of BaseRepository.refresh, chosen by kind. kind 0 takes the first Firestore
 * result as a list and returns a follow-up Single mapped through ListMapper. Any other kind
 * publishes the loaded list and its loading flag into the repository.
 */
package app.list

import app.firebase.FirebaseData
import app.invoice2.ListMapper
import io.reactivex.Single

class ResultHandler<T>(private val repository: BaseRepository<T>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(firebaseData: Any?): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") firebaseData as List<Any>
                val single = Single.create(FirestoreSubscriber(repository, 0))
                val mapper = ListMapper(firebaseData, 5)
                single.map { map -> mapper(map) }
            }

            else -> {
                @Suppress("UNCHECKED_CAST") firebaseData as Pair<List<T>, Boolean>
                // The list replaces the value of itemsSubject with the flag false, and Unit is
                // returned.
                repository.loading.onNext(firebaseData.second)
                repository.itemsSubject.onNext(FirebaseData(firebaseData.first, false))
                Unit
            }
        }
    }
}
