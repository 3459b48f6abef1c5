/*
 * Keeps a list of attachments that can be run together and written to a Parcel. addItem skips null
 * and items already present and returns the list for chaining, while iteration, executeAll and
 * writeToParcel all walk the same backing list in insertion order. The parcel format is the item
 * count followed by each item as a Parcelable.
 */
package app.analytics

import android.os.Parcel
import android.os.Parcelable
import app.cards.ParcelCreator

class ItemList(@JvmField val items: ArrayList<Any?>) :
    Attachment,
    Parcelable,
    Iterable<Attachment?> {
  fun addItem(item: ItemModel?): ItemList {
    var item: ItemModel? = item
    // An item already in the list (by equals) is turned into null, so the next line adds nothing
    // and the list keeps only one copy.
    if (items.contains(item)) item = null
    if (item != null) items.add(item)
    return this
  }

  override fun iterator(): MutableIterator<Attachment?> {
    return items.iterator() as MutableIterator<Attachment?>
  }

  override fun executeAll() {
    for (entry: Attachment? in this) {
      // A null entry stops the loop with a NullPointerException from the !! assertion.
      entry!!.executeAll()
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(items.size)
    for (entry in items) {
      parcel.writeParcelable(entry as Parcelable?, flags)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ItemList> =
        ParcelCreator(6) as Parcelable.Creator<ItemList>
  }
}
