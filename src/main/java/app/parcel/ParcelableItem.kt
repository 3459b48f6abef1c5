/*
 * Carries a position, a label, a value and two flags through an Android Parcel. writeToParcel and
 * CREATOR form a pair: a field that is added, removed or reordered on one side must change on the
 * other in the same way.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

class ParcelableItem : Parcelable {
    var position: Int = 0
    var label: String? = null
    var value: String? = null
    var flagD = false
    var flagE = false

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(position)
        writeString(label)
        writeString(value)
        // Each flag travels as one byte, 1 or 0, with flagE written before flagD. Reading in the
        // opposite order would swap the two flags without any error.
        writeByte((if (flagE) 1 else 0).toByte())
        writeByte((if (flagD) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableItem> {
            override fun createFromParcel(source: Parcel) = ParcelableItem().apply {
                position = source.readInt()
                label = source.readString()
                value = source.readString()
                // A nonzero byte means true, and the order flagE then flagD matches writeToParcel.
                flagE = source.readByte() != 0.toByte()
                flagD = source.readByte() != 0.toByte()
            }

            override fun newArray(size: Int): Array<ParcelableItem?> = arrayOfNulls(size)
        }
    }
}
