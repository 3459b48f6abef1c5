package com.google.android.material.sidesheet

import app.list.BaseRepository
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/**
 * Removes the supplier-area item with the given id from the repository's items and publishes the
 * rest as unsaved data, to be written by the next publish. An unknown id leaves the items as they
 * are; the deletion completes either way.
 */
class b(repository: BaseRepository<*>, private val id: Int) : CompletableOnSubscribe {
    @Suppress("UNCHECKED_CAST")
    private val repository = repository as BaseRepository<Any?>

    override fun subscribe(emitter: CompletableEmitter) {
        val current = repository.itemsSubject.value
        val items = current?.data
        if (current != null && items != null) {
            val index = items.indexOfFirst { item -> repository.matchesAt(id, item) }
            if (index >= 0) {
                repository.itemsSubject.onNext(current.copy(items.filterIndexed { i, _ -> i != index }, true))
            }
        }
        emitter.onComplete()
    }
}
