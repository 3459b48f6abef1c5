package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.util.Base64
import app.list.BaseRepository
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Uploads one section of the repository's cached file (see BaseRepository.loadFromFile) as a
 * document of the repository's collection, with its position in the file and its bytes as Base64,
 * and emits a list holding the new document's id; a failed write ends in onError.
 */
class c<T>(@JvmField val a: Int, @JvmField val b: ByteArray, @JvmField val c: BaseRepository<T>) : SingleOnSubscribe<List<T>>
{
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<List<T>>)
    {
        val document = c.firestore.collection(c.collectionPath).document()
        document.set(hashMapOf("index" to a, "data" to Base64.encodeToString(b, Base64.NO_WRAP)))
            .addOnSuccessListener { if (!emitter.isDisposed) emitter.onSuccess(listOf(document.id) as List<T>) }
            .addOnFailureListener { if (!emitter.isDisposed) emitter.onError(it) }
    }
}
