package app.cards

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.ui3.FragmentId
import app.ui3.FragmentType

/**
 * The extra state a card section carries: the screen it leads to ([key]) and how that screen is
 * shown. ParcelCreator kind 1 reads it back in the order writeToParcel writes it; the screen goes
 * as its id.
 */
class Attachment : Parcelable {
    var key: FragmentId = FragmentType.NOTHING
    var viewMode = false
    var messageUpdate = false
    var uri: Uri? = null
    var index = 0
    var redirect = false
    var contentReady = false

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(key.id)
        dest.writeByte(if (viewMode) 1 else 0)
        dest.writeByte(if (messageUpdate) 1 else 0)
        dest.writeParcelable(uri, flags)
        dest.writeInt(index)
        dest.writeByte(if (redirect) 1 else 0)
        dest.writeByte(if (contentReady) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = ParcelCreator(1) as Parcelable.Creator<Attachment>
    }
}
