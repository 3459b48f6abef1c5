/*
 * Applies one change to a repository's in-memory item list and then completes. kind 0 builds a new
 * item from a TorteToItem, adds it and sorts the list again; any other kind replaces an existing
 * item in place. Both paths publish a copy of the current FirebaseData holding the new list, with
 * true as the second argument.
 */
package app.list

import app.torteto.TorteToItem
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class ItemUpdateCompletable<T>(private val repository: BaseRepository<T>, private val item: Any, private val kind: Int, ) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        when (kind) {
            0 -> {
                // The highest id among all known supplier area items, null when there are none
                val list = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value?.data
                // For ids 3, 7 and 5 this gives 7; an absent or empty list gives null.
                val maxId = list?.maxOfOrNull { it.id }

                val addedItem = repository.insertItem(item as TorteToItem, maxId)
                // Nothing is published when insertItem returns null or the repository has no list
                // data.
                if (addedItem != null) {
                    val list = repository.itemsSubject.value?.data?.toMutableList()
                    if (list != null) {
                        list.add(addedItem)
                        repository.itemsSubject.onNext(repository.itemsSubject.value!!.copy(list.sortedWith(repository.comparator), true))
                    }
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST") val currentItem = item as T
                // The item must already be in the list, matched by isSameItem.
                var index = repository.itemsSubject.value!!.data!!.indexOfFirst { listItem -> repository.isSameItem(listItem, currentItem) }.toInt()
                val list = repository.itemsSubject.value!!.data!!.toMutableList()
                list.removeAt(index)
                // The replacement takes the old position and the list is not sorted again, so the
                // order is kept.
                list.add(index, repository.prepareItem(currentItem))
                repository.itemsSubject.onNext(repository.itemsSubject.value!!.copy(list, true))
            }
        }

        emitter.onComplete()
    }
}
