/*
 * One Parcelable.Creator serves seven parcelable types, with kind choosing which: 0 Card, 1
 * Attachment, 2 PageSavedState, 3 ParcelableItem, 4 AnalyticsEvent, 5 ScreenEvent and any other
 * value ItemList. newArray builds a typed array of nulls. createFromParcel reads the fields back
 * in a fixed order, which must match the order in which the matching type writes them.
 */
package app.cards

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.core.BaseApplication
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.callbacks.Callback2
import app.parcel.ParcelableItem
import tutorial.PageSavedState
import app.analytics.AnalyticsEvent
import app.analytics.ScreenEvent
import app.analytics.ItemList

class ParcelCreator (
	val kind: Int
)
	: Parcelable.Creator<Any>
{
	@Suppress ("UNCHECKED_CAST")
	override fun newArray (size: Int): Array<Any?> =
		when (this.kind)
		{
			0 -> arrayOfNulls<Card> (size)
			1 -> arrayOfNulls<Attachment> (size)
			2 -> arrayOfNulls<PageSavedState> (size)
			3 -> arrayOfNulls<ParcelableItem> (size)
			4 -> arrayOfNulls<AnalyticsEvent> (size)
			5 -> arrayOfNulls<ScreenEvent> (size)
			else -> arrayOfNulls<ItemList> (size)
		} as Array<Any?>

	@Suppress ("UNCHECKED_CAST")
	override fun createFromParcel (source: Parcel): Any?
	{
		return when (this.kind)
		{
			0 -> Card.CREATOR.createFromParcel (source)
			// The fields are read in this order: a fragment id int, one byte each for viewMode and
			// messageUpdate, the Uri, the index int, then bytes for redirect and contentReady; a
			// byte counts as true when it is nonzero.
			1 -> Attachment ().apply { key = FragmentType.NOTHING; key = BaseApplication.appHolder.getAppInstance ().findFragmentId (source.readInt ()); viewMode = source.readByte ().toInt () != 0; messageUpdate = source.readByte ().toInt () != 0; uri = source.readParcelable<Uri> (Uri::class.java.classLoader); index = source.readInt (); redirect = source.readByte ().toInt () != 0; contentReady = source.readByte ().toInt () != 0 }
			2 -> PageSavedState (source).apply { currentPage = source.readInt () }
			3 -> ParcelableItem ().apply { position = source.readInt (); label = source.readString (); value = source.readString (); flagE = source.readByte ().toInt () != 0; flagD = source.readByte ().toInt () != 0 }
			4 -> (source.readString ()!!).let {
				val count = source.readInt ()
				// A count int comes before that many serialized string pairs, which become the
				// event's parameters after its name.
				val result = Array (count) { source.readSerializable () as Pair<String, String> }

				AnalyticsEvent (it, * result)
			}
			5 -> ScreenEvent (source.readString ()!!)
			else -> ArrayList<Any?> ().apply { repeat (source.readInt ()) { add (source.readParcelable<Parcelable> (ItemList::class.java.classLoader)) } }.let { ItemList (it) }
		}
	}
}
