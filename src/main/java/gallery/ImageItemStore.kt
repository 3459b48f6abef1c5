package gallery

import app.downpayment2.SortComparator
import app.firebase.FirebaseData
import app.list.BaseRepository
import app.torteto.TorteToIcon
import app.torteto.TorteToItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Comparator

/**
 * Repository of TorteToItem entries under collection "sbk" and document "current", sorted
 * with SortComparator(8).
 */
class ImageItemStore : BaseRepository<TorteToItem>() {

    private val subject = BehaviorSubject.createDefault<FirebaseData<TorteToItem>>(
        FirebaseData(emptyList(), false)
    )
    private val currentKey = "current"

    private val currentImageIdKey = "currentImageId"

    private val sbk = "sbk"
    override val collectionPath: String
        get() = sbk
    override val comparator: Comparator<TorteToItem>
        get() = SortComparator(8)
    override val documentId: String
        get() = currentKey
    override val itemsSubject: BehaviorSubject<FirebaseData<TorteToItem>>
        get() = subject

    override val fileName: String
        get() = currentImageIdKey

    /**
     * Each new value of the tile configuration after the one held now: a reload, an import, an
     * edit, a reorder, or the copy emitted to show the tiles again; delivered on the main thread, as
     * a logout or login may emit them from a worker thread.
     */
    val configChanges: Observable<FirebaseData<TorteToItem>>
        get() = subject.skip(1).observeOn(AndroidSchedulers.mainThread())

    /**
     * The collection that holds the sections of the tiles' own pictures (see image.ImageIdsLoader):
     * the uploads (jobscheduling.c) write them into the tiles' own collection.
     */
    val imageEndpoint: String
        get() = collectionPath

    /**
     * Items are matched by id alone; other fields are ignored.
     */
    override fun matchesAt(id: Int, first: TorteToItem): Boolean {
        return first.id == id
    }

    override fun isSameItem(first: TorteToItem, second: TorteToItem?): Boolean {
        return first.id == second?.id
    }

    /**
     * id, title, isSmall and openUrl are required, and a missing or mistyped value throws. Numbers
     * arrive as Long and are narrowed to Int. A missing order becomes 0.
     */
    override fun fromMap(map: HashMap<String, Any?>): TorteToItem {
        return TorteToItem(
            id = (map["id"] as Long).toInt(),
            title = map["title"] as String,
            description = map["description"] as? String?,
            isSmall = map["isSmall"] as Boolean,
            openUrl = map["openUrl"] as String,
            icon = (map["icon"] as? String?).let { id -> TorteToIcon.entries.firstOrNull{it.id == id}?.res},
            imageUrl = (map["imageUrl"] as? String?),
            imageIds = (map["imageId"] as? List<String>?),
            order = (map["order"] as? Long?)?.toInt() ?: 0,
        )
    }

    /**
     * Returns a new instance built from the same field values.
     */
    override fun prepareItem(item: TorteToItem): TorteToItem {
        return TorteToItem(
            id = item.id,
            title = item.title,
            description = item.description,
            isSmall = item.isSmall,
            openUrl = item.openUrl,
            icon = item.icon,
            imageUrl = item.imageUrl,
            imageIds = item.imageIds,
            order = item.order
        )
    }

    override fun toMap(item: TorteToItem): HashMap<String, Any?> {
        // Null optional fields are left out rather than written as null. An icon resource that
        // matches no TorteToIcon entry is also left out.
        return HashMap<String, Any?>().apply {
            put("id", item.id)
            put("title", item.title)
            item.description?.let { description ->
                put("description", description)
            }
            put("isSmall", item.isSmall)
            put("openUrl", item.openUrl)
            item.imageUrl?.let { imageUrl ->
                put("imageUrl", imageUrl)
            }
            item.imageIds?.let { imageIds ->
                put("imageId", imageIds)
            }
            item.icon?.let { icon ->
                TorteToIcon.entries.firstOrNull{it.res == icon}?.id?.let {
                    put("icon", it)
                }
            }
            put("order", item.order)
        }
    }

    /**
     * Mutates and returns the same item. Position 0 gives id 1 and order 1; a null position gives
     * 0 for both.
     */
    override fun insertItem(item: TorteToItem, position: Int?): TorteToItem {
        item.id = position?.let { it + 1 } ?: 0
        item.order = item.id
        return item
    }
}
