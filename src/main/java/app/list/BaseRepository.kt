/*
 * Base class for repositories that hold a list of items of type T in a BehaviorSubject; subclasses
 * supply the sort order, the map conversion and the item matching. refresh runs a two-step
 * Firestore load through FirestoreSubscriber and ResultHandler, and the result ends up in
 * itemsSubject and loading. loadFromFile reads a local file in fixed-size chunks and joins the
 * list decoded from each chunk. ItemUpdateCompletable and ResultHandler read and write
 * itemsSubject, loading and comparator directly, so those members are state shared with those
 * classes.
 */
package app.list

import app.core.MainActivityBase
import app.firebase.FirebaseData
import app.torteto.TorteToItem
import at.lansarix.android.app.MainActivityImpl
import com.google.common.io.ByteStreams
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.InputStream

abstract class BaseRepository<T> {
    val firestore: FirebaseFirestore = Firebase.firestore
    abstract val comparator: Comparator<T>
    abstract val collectionPath: String
    abstract val fileName: String
    abstract val itemsSubject: BehaviorSubject<FirebaseData<T>>
    /**
     * Both start as false; ResultHandler sets loading from the result of refresh.
     */
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val processing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * ItemUpdateCompletable finds an existing entry with isSameItem and passes the replacement
     * through prepareItem before putting it back.
     */
    abstract fun prepareItem(item: T): T
    abstract fun isSameItem(item1: T, item2: T?): Boolean
    abstract val documentId: String
    abstract fun matchesAt(index: Int, item: T): Boolean

    abstract fun fromMap(firestoreItem: HashMap<String, Any?>): T
    abstract fun toMap(t: T): HashMap<String, Any?>

    /**
     * Receives the highest id in the image item store, or null when there is none; a null result
     * means nothing is added.
     */
    abstract fun insertItem(item: TorteToItem, id: Int?): T?

    fun refresh(): Completable {
        // Requires itemsSubject to already hold a value. While that value has unsaved data,
        // refresh completes at once, so a reload cannot replace local changes.
        return if (itemsSubject.value!!.hasUnsavedData) Completable.complete()
        else {
            val listHandler = ResultHandler(this, 0)
            val resultHandler = ResultHandler(this, 1)
            // The first result is cast to a list and turned into a second Single by ResultHandler
            // kind 0. ResultHandler kind 1 then publishes the final pair, and the value itself is
            // dropped.
            Single.create(FirestoreSubscriber(this, 2)).flatMap { listHandler(it) as Single<*> }.map { resultHandler(it) }.ignoreElement()
        }
    }

    fun loadFromFile(activity: MainActivityBase?): Single<List<T>> {
        val stream = activity?.openFileInput(fileName)
        // use closes the stream. A null activity gives an empty array; openFileInput throws if the
        // file is missing.
        val byteData = stream?.use { ByteStreams.toByteArray(it) } ?: byteArrayOf()

        // The file content is processed in sections of at most 500000 bytes
        val sections = mutableListOf<Single<List<T>>>()
        var currentPosition = 0
        var index = 0
        while (currentPosition < byteData.size) {
            // For a 1,200,000-byte file the chunks are [0, 500000), [500000, 1000000) and
            // [1000000, 1200000), with indices 0, 1 and 2.
            val maxPosition = minOf(currentPosition + 500_000, byteData.size)
            val byteSection = byteData.copyOfRange(currentPosition, maxPosition)
            sections.add(
                Single.create(com.google.android.datatransport.runtime.scheduling.jobscheduling.c(index, byteSection, this))
            )
            index++
            currentPosition += 500_000
        }

        // zip keeps source order, so the lists join in file order; with no sections (an empty file
        // or no activity) the result is an empty list.
        return if (sections.isEmpty()) Single.just(emptyList()) else Single.zip(sections) { array -> array.flatMap { list -> @Suppress("UNCHECKED_CAST") list as List<T> } }
    }

    fun importStream(activity: MainActivityImpl, stream: InputStream): Single<Boolean> {
        return Single.create(com.google.firebase.firestore.e_2(activity, 5, this, stream))
    }
}
