/*
 * A parcelable card model holding display fields, flow ids for analytics, optional child cards and
 * buttons. propagateFlow walks the child tree, giving each child this card's flowId as its parent
 * flow and marking qualifying cards as logged. matchesFilter tests four text fields against a
 * search string. writeToParcel and createFromParcel must walk the fields in the same order. The
 * anchor view and the button list always come back null, and fields never written come back with
 * their defaults.
 */
package app.cards

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.analytics.CardAnimator
import app.analytics.LogCategory
import app.analytics.Logger2
import app.core.BaseApplication
import app.events.Callback2
import app.parcel.ParcelableItem
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.util.AppHelper
import java.io.Serializable
import java.util.ArrayList

class Card(
    val flowId: FragmentId = FragmentType.NOTHING,
    var parentFlowId: FragmentId = FragmentType.NOTHING,
    var collapsible: Boolean = false,
    val position: Int = 0,
    val weight: Int = 0,
    var title: String? = null,
    val detail: String? = null,
    val iconRes: Int = 0,
    var statusText: String? = null,
    val badgeCount: Int = 0,
    var sortOrder: Int = 0,
    val dismissible: Boolean = false,
    var statusLabel: String? = null,
    val subtitle: String? = null,
    var progress: Int = 0,
    var selected: Boolean = false,
    @JvmField var checked: Boolean = false,
    @JvmField var maxLines: Int = 0,
    val paddingStart: Int = 0,
    val paddingEnd: Int = 0,
    val cardType: Int = 0,
    val groupId: Int = 0,
    val children: ArrayList<Card>? = null,
    val actionItems: ArrayList<ParcelableItem>? = null,
    val footer: CardAction? = null,
    val animator: CardAnimator? = null,
    val trackFlow: Boolean = false,
    val arguments: Bundle? = null,
    val sourceId: Int = 0,
    val hidden: Boolean = false,
    var colorRes: Int? = null,
    val clickable: Boolean = false,
    val focusable: Boolean = false,
    val countValue: Int? = null,
    val scale: Float? = null,
    var animated: Boolean = true,
    val category: FeatureKey? = null,
    val analyticsEvent: Callback2? = null,
    var anchorView: View? = null,
    val tagName: String? = null,
    val tappable: Boolean = false,
    val longPressable: Boolean = false,
    var visible: Boolean = true,
    val reorderable: Boolean = false,
    val draggable: Boolean = false,
    var items: List<CardActionConfig>? = null,
    val secondaryItems: List<Any>? = null,
    var needsRefresh: Boolean = false,
    val startIndex: Int = 0,
    val variant: Int = 0,
    val elevation: Int = 0,
    val highlighted: Boolean = false,
    val imageLoader: ImageLoader? = null,
    val pinned: Boolean = false,
    val footerText: String? = null,
    val archived: Boolean = false,
    // Set by name only (the FAQ cards) and not parceled: the Html flags of the card texts, the
    // hidden header icon and the FAQ header and result-child marks.
    val textFormat: Int = 0,
    val hideIcon: Boolean = false,
    val isHeader: Boolean = false,
    val isResultChild: Boolean = false,
) : Parcelable {
    // Set by CardFilter when this card matches a query. It is not parceled, so a card read from a
    // parcel has null here.
    var filterText: String? = null

    // Once true, propagateFlow returns at once and skips the child walk as well. It is not
    // parceled, so a card read from a parcel starts at false again.
    var flowLogged: Boolean = false

    fun propagateFlow() {
        if (flowLogged) return
        // The card counts only when trackFlow is set and both ids are real and differ. A child
        // sharing its parent's flowId is never flagged, so it is re-checked, and its children
        // re-walked, on every call.
        if (trackFlow && FragmentType.NOTHING != flowId && FragmentType.NOTHING != parentFlowId && flowId != parentFlowId) {
            flowLogged = true
            // Debug builds only: report flows that have no tag or category
            if (BaseApplication.instance?.isBuildType("debug") == true) {
                // Each lookup tries the flow manager's debugFlow entry first and falls back to the
                // id's own tag or faCategory. When both are null, the id is logged under the
                // analytics category.
                val flowTag = AppHelper.getFlowManager().debugFlow[flowId]?.debugId ?: flowId.tag
                if (null == flowTag) Logger2.debug(LogCategory.M2LogCategoryAnalytics) { flowId.toString() }
                val parentFlowTag = AppHelper.getFlowManager().debugFlow[parentFlowId]?.debugId ?: parentFlowId.tag
                if (null == parentFlowTag) Logger2.debug(LogCategory.M2LogCategoryAnalytics) { parentFlowId.toString() }
                val flowCategory = AppHelper.getFlowManager().debugFlow[flowId]?.category ?: flowId.faCategory
                if (null == flowCategory) Logger2.debug(LogCategory.M2LogCategoryAnalytics) { flowId.toString() }
            }
        }
        // Children of a NOTHING card keep whatever parentFlowId they already had. Otherwise each
        // child is updated and then recursed into, depth first.
        if (FragmentType.NOTHING != flowId) {
            children?.forEach { it.parentFlowId = flowId;it.propagateFlow() }
        }
    }

    // Each non-null field containing the filter, ignoring case, ORs in its bit. For example,
    // filter "gas" against title "Gas meter" with the other fields null gives 0b0001, so the card
    // matches. A null or blank filter gives 0b1111.
    fun matchesFilter(filter: CharSequence?): Boolean {
        // One bit per searchable field; a blank filter matches everything
        val hits = if (filter.isNullOrBlank()) 0b1111 else listOf(
            title to 0b0001, subtitle to 0b0010,
            statusLabel to 0b0100, statusText to 0b1000
        ).fold(0) { acc, (field, mask) ->
            acc or if (field != null && field.contains(filter, ignoreCase = true)) mask else 0
        }
        // The infix and binds tighter than !=, so this tests whether any of the four field bits is
        // set.
        return hits and 0b1111 != 0
    }

    // Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is where the
    // platform looks for a Parcelable's creator.
    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card = parcel.run {
            // Card's own class loader resolves nested Card children, the animator, the Bundle and
            // the written values.
            val loader = Card::class.java.classLoader
            // Booleans are read as ints, where 1 means true. Each nullable number or list is
            // preceded by a 1/0 presence flag: countValue 5 is read as 1 then 5, and null as a
            // single 0. Null entries in the children are dropped. The items flag is always 0 on
            // the write side, so items becomes null.
            Card(
                flowId = readSerializable() as FragmentId,
                parentFlowId = readSerializable() as FragmentId,
                collapsible = readInt() == 1,
                position = readInt(),
                weight = readInt(),
                title = readString(),
                detail = readString(),
                iconRes = readInt(),
                statusText = readString(),
                badgeCount = readInt(),
                sortOrder = readInt(),
                dismissible = readInt() == 1,
                statusLabel = readString(),
                subtitle = readString(),
                progress = readInt(),
                selected = readInt() == 1,
                checked = readInt() == 1,
                maxLines = readInt(),
                paddingStart = readInt(),
                paddingEnd = readInt(),
                cardType = readInt(),
                groupId = readInt(),
                children = if (readInt() == 1) List(readInt()) { readParcelable<Card>(loader) }.filterNotNullTo(ArrayList()) else null,
                actionItems = if (readInt() == 1) List(readInt()) { ParcelableItem.CREATOR.createFromParcel(this) }.toCollection(ArrayList()) else null,
                footer = if (readInt() == 1) CardAction.CREATOR.createFromParcel(this) else null,
                animator = readParcelable<CardAnimator>(loader),
                trackFlow = readInt() == 1,
                arguments = readBundle(loader),
                sourceId = readInt(),
                hidden = readInt() == 1,
                colorRes = if (readInt() == 1) readInt() else null,
                clickable = readInt() == 1,
                focusable = readInt() == 1,
                countValue = if (readInt() == 1) readInt() else null,
                scale = if (readInt() == 1) readFloat() else null,
                animated = readInt() == 1,
                category = readSerializable() as FeatureKey?,
                analyticsEvent = readSerializable() as Callback2?,
                anchorView = readValue(loader) as? View,
                tagName = readString(),
                tappable = readInt() == 1,
                longPressable = readInt() == 1,
                visible = readInt() == 1,
                reorderable = readInt() == 1,
                draggable = readInt() == 1,
                items = if (readInt() == 1) List(readInt()) { readValue(loader) as CardActionConfig }
                    .filterNotNull() else null,
                secondaryItems = if (readInt() == 1) List(readInt()) { readValue(loader) }
                    .filterNotNull() else null,
                needsRefresh = readInt() == 1,
                startIndex = readInt(),
                variant = readInt(),
                elevation = readInt(),
                highlighted = readInt() == 1,
                imageLoader = readValue(loader) as ImageLoader?,
                pinned = readInt() == 1,
                footerText = readString(),
                archived = readInt() == 1,
            )
        }

        /**
         * Array creation required by Parcelable.Creator, filled with nulls.
         */
        override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Each write here must sit at the same position as its read in createFromParcel. Adding a
    // field means adding it to both in step.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeSerializable(flowId)
        writeSerializable(parentFlowId)
        writeInt(if (collapsible) 1 else 0)
        writeInt(position)
        writeInt(weight)
        writeString(title)
        writeString(detail)
        writeInt(iconRes)
        writeString(statusText)
        writeInt(badgeCount)
        writeInt(sortOrder)
        writeInt(if (dismissible) 1 else 0)
        writeString(statusLabel)
        writeString(subtitle)
        writeInt(progress)
        writeInt(if (selected) 1 else 0)
        writeInt(if (checked) 1 else 0)
        writeInt(maxLines)
        writeInt(paddingStart); writeInt(paddingEnd)
        writeInt(cardType)
        writeInt(groupId)
        // Children go through writeParcelable, which records each class. Action items write their
        // fields directly, so the reader must call ParcelableItem.CREATOR itself.
        children?.let { writeInt(1); writeInt(it.size); it.forEach { writeParcelable(it, flags) } } ?: writeInt(0)
        actionItems?.let { writeInt(1); writeInt(it.size); it.forEach { it.writeToParcel(this, flags) } } ?: writeInt(0)
        // A presence flag and then CardAction's own fields, read back through CardAction.CREATOR.
        footer?.let { writeInt(1); it.writeToParcel(this, flags) } ?: writeInt(0)
        // writeParcelable accepts a null animator and readParcelable then returns null, so this
        // field needs no presence flag.
        writeParcelable(animator, flags)
        writeInt(if (trackFlow) 1 else 0)
        writeBundle(arguments)
        writeInt(sourceId)
        writeInt(if (hidden) 1 else 0)
        // A presence flag keeps a null colorRes distinct from a stored resource id.
        colorRes?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeInt(if (clickable) 1 else 0)
        writeInt(if (focusable) 1 else 0)
        countValue?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        scale?.let { writeInt(1); writeFloat(it) } ?: writeInt(0)
        writeInt(if (animated) 1 else 0)
        writeSerializable(category)
        // A non-null analyticsEvent must be Serializable, or this cast throws ClassCastException.
        writeSerializable(analyticsEvent as Serializable?)
        // A View cannot be parceled; null is written in its place and read back as null.
        writeValue(null)
        writeString(tagName)
        writeInt(if (tappable) 1 else 0)
        writeInt(if (longPressable) 1 else 0)
        writeInt(if (visible) 1 else 0)
        writeInt(if (reorderable) 1 else 0)
        writeInt(if (draggable) 1 else 0)
        // The buttons hold click listeners, which cannot be parceled; like the anchor view they are
        // left out, and the list is read back as null.
        writeInt(0)
        // Each element goes through writeValue, so it must be a type Parcel can write. The reader
        // drops null entries.
        secondaryItems?.let { writeInt(1); writeInt(it.size); it.forEach { writeValue(it) } } ?: writeInt(0)
        writeInt(if (needsRefresh) 1 else 0)
        writeInt(startIndex)
        writeInt(variant)
        writeInt(elevation)
        writeInt(if (highlighted) 1 else 0)
        // Also written with writeValue, and cast back to ImageLoader? on read.
        writeValue(imageLoader)
        writeInt(if (pinned) 1 else 0)
        writeString(footerText)
        writeInt(if (archived) 1 else 0)
    }
}
