/*
 * Connects a BaseRepository's Firestore document to RxJava as the subscribe body for both a
 * Completable and a Single. The Completable path writes the current items to the document. The
 * Single path reads a document and routes the outcome to success and failure emitters.
 */
package app.list

import app.firestore.FailureEmitter
import app.firestore.SuccessEmitter
import app.ui2.ScreenActions
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class FirestoreSubscriber<T>(
  val repository: BaseRepository<T>,
  val mode: Int,
): SingleOnSubscribe<Any?>, CompletableOnSubscribe
{
  
  override fun subscribe(e: CompletableEmitter)
  {
    val x = repository
    
    val doc = x.firestore
      .collection(x.collectionPath)
      .document(x.documentId)
    
    val batch = x.itemsSubject
      .value
    
    // Items are stored under one "cards" field as a list of maps built by toMap. When the subject
    // holds no batch or no data, nothing is written.
    batch?.data?.let { data ->
      doc.set(
        hashMapOf(
          "cards" to data.map { d ->
            x.toMap(d)
          }.toList()
        )
      )
    }
    
    // Re-emits a copy of the current value, which needs the subject to hold one, since !! throws
    // otherwise. Completion then follows without waiting for the write.
    x.itemsSubject.onNext(
      x.itemsSubject.value!!.copy()
    )
    
    e.onComplete()
  }
  
  override fun subscribe(e: SingleEmitter<Any?>)
  {
    when (mode)
    {
      // Mode 0 reads the fixed "admins" document of the collection, and every other mode reads the
      // repository's own document id.
      0 ->
      {
        repository.firestore
          .collection(repository.collectionPath)
          .document("admins")
          .get()
          .addOnSuccessListener(androidx.activity.result.a_2(8, SuccessEmitter(e, 1)))
          .addOnFailureListener(FailureEmitter(e, 2))
      }
      
      else ->
      {
        val x = repository
        
        x.firestore
          .collection(x.collectionPath)
          .document(x.documentId)
          .get()
          .addOnSuccessListener(
            androidx.activity.result.a_2(10, ScreenActions(17, e, x))
          )
          .addOnFailureListener(
            FailureEmitter(e, 1)
          )
      }
    }
  }
}
