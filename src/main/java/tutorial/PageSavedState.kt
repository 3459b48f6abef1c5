/*
 * Saved view state that stores the current page index after the state kept by View.BaseSavedState.
 */
package tutorial

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.cards.ParcelCreator

internal class PageSavedState : View.BaseSavedState {
    var currentPage = 0

    constructor(superState: Parcelable?) : super(superState) {}
    constructor(`in`: Parcel) : super(`in`)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The page index goes after the superclass data, so any reader must take it in that order.
        dest.writeInt(currentPage)
    }

    companion object {
        // ParcelCreator kind 2 reads the superclass state, then the current page.
        @Suppress("UNCHECKED_CAST")
        @JvmField val CREATOR: Parcelable.Creator<PageSavedState> =
            ParcelCreator(2) as Parcelable.Creator<PageSavedState>
    }
}
