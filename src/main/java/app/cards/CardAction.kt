package app.cards

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.ui3.FragmentId
import app.ui3.FragmentType

/**
 * What a tap on a card does (CardViews.handleClick): call the listener, open the card's feature,
 * navigate to a screen, open a URL (in the browser or the in-app web view) or show the card's
 * children. The listener is not parceled; it is lost after a parcel round trip.
 */
class CardAction(
    var clickListener: View.OnClickListener? = null,
    val useFeature: Boolean = clickListener == null,
    val action: FragmentId = FragmentType.NOTHING,
    val openUrl: Uri? = null,
    val openInWebView: Boolean = false,
    val navigateToChildren: Boolean = false,
) : Parcelable {

    val listener: View.OnClickListener? get() = clickListener

    /** The listener under the name the example cards set it. */
    var onClick: View.OnClickListener?
        get() = clickListener
        set(value) {
            clickListener = value
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(if (useFeature) 1 else 0)
        writeSerializable(action)
        writeString(openUrl?.toString())
        writeInt(if (openInWebView) 1 else 0)
        writeInt(if (navigateToChildren) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CardAction> {
        /** A card action that does nothing. */
        @JvmField
        val NOTHING = CardAction()

        override fun createFromParcel(parcel: Parcel): CardAction = parcel.run {
            CardAction(
                useFeature = readInt() == 1,
                action = readSerializable() as FragmentId,
                openUrl = readString()?.let { Uri.parse(it) },
                openInWebView = readInt() == 1,
                navigateToChildren = readInt() == 1,
            )
        }

        override fun newArray(size: Int): Array<CardAction?> = arrayOfNulls(size)
    }
}
