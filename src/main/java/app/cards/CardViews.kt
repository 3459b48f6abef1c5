/*
 * Builds, fills and animates card views from Card models. createCardView inflates a layout and
 * runs the bind helpers for header, icons, texts and arrow, and the other bind functions fill a
 * card's content container with child cards, subitems, link rows, HTML text or a ready-made anchor
 * view. Card.checked holds the expanded state and is shared by expandCard, collapseCard,
 * updateArrowRotation, updateCardHeight and prepareChildContainer, so the arrow angle and the
 * container height follow the same flag. handleClick sends a tap to the card's footer target when
 * there is one, and otherwise toggles expansion for cards that hasContent accepts. Selectable
 * child views are collected in a list owned by the caller, which highlightSelection walks to hide
 * every other marker.
 */
package app.cards

import app.login.UiActionLambda
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
import com.airbnb.lottie.LottieAnimationView
import app.core.BaseApplication
import app.core.MainActivityBase
import de.daldetra.android.meinsws.master.R
import executor.ExecutorHolder
import executor.TaskPriority
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Executor
import kotlin.jvm.internal.x_2
import app.database.ReadingDao
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.agb.DispatchRunnable
import app.ui.ActionClickListener
import app.prefs.GestureLinkMovementMethod
import app.prefs.HtmlFormatter
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.security.UiHelper

/**
 * Holds no state of its own besides visibilitySubject; every function works only on the Card and
 * views it is given, and all of them touch views, so they belong on the main thread.
 */
object CardViews {

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    fun collapseCard(
        card: Card,
        cardView: View
    ) {
        // An already collapsed card is left alone, so a repeated call does not restart the
        // animation from full height.
        if (!card.checked) return

        // The flag is flipped before animating so later calls to updateArrowRotation or
        // updateCardHeight already see the collapsed state.
        card.checked = false
        // The arrow is optional, but the layout must contain card_content: a missing view assigned
        // to the non-null LinearLayout type throws.
        val arrow: View? = cardView.findViewById(R.id.card_arrow)
        val content: LinearLayout = cardView.findViewById(R.id.card_content)

        arrow?.let {
            // Rotates to an absolute 90 degrees, the same angle updateArrowRotation gives a
            // collapsed card that has no footer.
            val anim = ObjectAnimator.ofFloat(it, "rotation", 90f)
            anim.duration = 500L
            anim.start()
        }

        // maxLines serves as the start value of the height animation, for example 300 animates
        // from 300 to 0; a value of 0 means no fixed size, so the content's children are measured
        // through UiHelper instead.
        var fromHeight = card.maxLines
        if (fromHeight == 0) {
            fromHeight = UiHelper.measureChildrenHeight(content)
        }

        val collapseAnim = ValueAnimator.ofInt(fromHeight, 0).setDuration(500L)
        // HeightAnimationListener receives each intermediate int from the animator for the content
        // view.
        collapseAnim.addUpdateListener(HeightAnimationListener(content))

        // The set wraps a single animator only so that the accelerate-decelerate interpolator can
        // be applied to it.
        val set2 = AnimatorSet()
        set2.play(collapseAnim)
        set2.interpolator = AccelerateDecelerateInterpolator()
        set2.start()

        // The optional analytics callback receives the card itself and runs on both collapse and
        // expand.
        card.analyticsEvent?.invoke(card)
    }

    fun expandCard(
        card: Card,
        cardView: View
    ) {
        // While a filter text is set, the card cannot be expanded by hand; updateCardHeight
        // already keeps filtered cards visible whatever checked says.
        if (!card.filterText.isNullOrBlank()) return
        if (card.checked) return

        card.checked = true
        // As in collapseCard, card_content is required while the arrow may be missing.
        val arrow: View? = cardView.findViewById(R.id.card_arrow)
        val content: LinearLayout = cardView.findViewById(R.id.card_content)

        arrow?.let {
            // -90 degrees is the expanded arrow angle, matching updateArrowRotation.
            val anim = ObjectAnimator.ofFloat(it, "rotation", -90f)
            anim.duration = 500L
            anim.start()
        }

        // Same height source as collapseCard, so expanding and collapsing a card without a fixed
        // value both use the measured children height.
        var targetHeight = card.maxLines
        if (targetHeight == 0) {
            targetHeight = UiHelper.measureChildrenHeight(content)
        }

        val expandAnim = ValueAnimator.ofInt(0, targetHeight).setDuration(500L)
        expandAnim.addUpdateListener(HeightAnimationListener(content))

        val set2 = AnimatorSet()
        set2.play(expandAnim)
        set2.interpolator = AccelerateDecelerateInterpolator()
        set2.start()

        // The container is made visible after the animation starts, because it may have been
        // hidden or left at height 0 while collapsed.
        content.visibility = View.VISIBLE
        card.analyticsEvent?.invoke(card)
    }

    fun updateArrowRotation(
        card: Card,
        view: View?
    ) {
        if (view == null) return

        // Clickable cards show no arrow at all, so colour and rotation are only applied to arrows
        // that stay visible.
        if (card.clickable) {
            view.visibility = View.GONE
            return
        } else {
            view.visibility = View.VISIBLE
        }

        var scale = 0.0f

        if (view is ImageView) {
            if (card.selected) {
                // A ColorMatrix array is a row-major 4x5 matrix, so indices 4, 9 and 14 are the
                // red, green and blue offsets; 80 is added to each channel, and postConcat then
                // applies zero saturation, giving a selected card a lightened grey arrow.
                val matrix = ColorMatrix()
                val the = matrix.array
                the[4] = 80f
                the[9] = 80f
                the[14] = 80f

                val saturation = ColorMatrix()
                saturation.setSaturation(0.0f)
                matrix.postConcat(saturation)
                view.colorFilter = ColorMatrixColorFilter(matrix)
            } else {
                // Clears a filter left by an earlier call on the same view.
                view.colorFilter = null
            }
        }

        // An explicit card.scale wins; otherwise only cards without a footer that have content get
        // 90 when collapsed or -90 when expanded, and every other card stays at 0. Example:
        // checked, no footer, detail text set gives -90.
        val scaleFlag = card.scale
        if (scaleFlag != null) {
            scale = scaleFlag
        } else if (card.footer == null && hasContent(card)) {
            scale = if (card.checked) -90f else 90f
        }
        view.rotation = scale
    }

    fun bindChildCards(
        context: Context,
        columnCount: Int,
        card: Card,
        container: LinearLayout?,
        children: MutableList<View>,
        useRecycler: Boolean
    ) {
        // Children are either shown in a RecyclerView with drag support or inflated one by one
        // straight into the container.
        if (useRecycler) {
            // A true result means there is nothing to add: no container, or no children, after the
            // container has been cleared.
            if (prepareChildContainer(container, card)) return
            val holder = View.inflate(context, R.layout.v_child_card_recycler_adapter, null)
            val recycler = holder.findViewById<RecyclerView>(R.id.recycler)

            // The overlay view and the recycler both get a LongClickHandler(0) as their long-click
            // listener.
            val longClickStopper = holder.findViewById<View>(R.id.longClickStopper)
            longClickStopper.setOnLongClickListener(LongClickHandler(0))
            recycler.setOnLongClickListener(LongClickHandler(0))

            recycler.layoutManager = LinearLayoutManager(context)

            container?.addView(holder)
            // The empty-list fallback only covers the type, since prepareChildContainer has
            // already returned for null or empty children.
            val itemsList = card.children ?: ArrayList<Card>()
            val adapter = CardAdapter2(context, recycler, itemsList, columnCount, card, children)
            recycler.adapter = adapter

            // ItemTouchHelper routes row drag and swipe gestures to DragCallback, which wraps the
            // adapter.
            val callback = DragCallback(adapter)
            ItemTouchHelper(callback).attachToRecyclerView(recycler)

            container?.let { UiHelper.runOnLayout(it) }
            return
        }

        if (prepareChildContainer(container, card)) return

        val itemsList2 = card.children
        if (itemsList2 != null) {
            // The index lets createChildView compare each child with the parent's selected index;
            // columnCount is passed on as the default layout resource for children without their
            // own cardType.
            for ((idx, child) in itemsList2.withIndex()) {
                val inflated = createChildView(context, idx, child, columnCount, card, children)
                // Children whose layout resolves to zero or less come back as null and are
                // skipped.
                if (inflated != null) {
                    container?.addView(inflated)
                }
            }
        }
        container?.let { UiHelper.runOnLayout(it) }
    }

    fun bindSubItemCards(
        activity: MainActivityBase,
        card: Card,
        holder: CardViewHolder
    ) {
        val container: ViewGroup? = holder.content
        if (container != null) {
            // Without detail text the container is cleared even when there are no children; with
            // detail text and no children, its current views stay.
            if (card.detail == null) {
                container.removeAllViews()
            }
            val itemsList = card.children
            if (itemsList != null && itemsList.isNotEmpty()) {
                container.removeAllViews()
                for (child in itemsList) {
                    val clickListener = ActionClickListener(5, activity, child)
                    val inflater = activity.layoutInflater
                    // A positive cardType selects the child's own layout; zero or negative values
                    // fall back to the default subitem layout.
                    val layoutRes = child.cardType.takeIf { it > 0 }
                        ?: R.layout.v_cardview_item_home_screen_subitem
                    val v = createCardView(activity, inflater, layoutRes, child, clickListener)
                    container.addView(v)
                }
            }
        }
    }

    fun bindLinkItems(
        context: Context,
        itemLayoutRes: Int,
        card: Card,
        container: LinearLayout?
    ) {
        // Link rows are built only with a container, a layout and at least one action item, and
        // only for cards without children, which are shown by the child binders instead.
        if (container == null || itemLayoutRes == 0) return
        if (card.children != null) return
        val items = card.actionItems
        if (items == null || items.isEmpty()) return

        container.removeAllViews()
        for (item in items) {
            val rowView = View.inflate(context, itemLayoutRes, null)
            val labelView = rowView.findViewById<TextView>(R.id.title)
            val valueView = rowView.findViewById<TextView>(R.id.text)
            labelView.text = item.label
            UiHelper.runOnLayout(labelView)

            valueView.text = item.value
            UiHelper.runOnLayout(valueView)

            // The item's position field is used as a colour resource id, resolved with the
            // application context; 0 keeps the layout's colour.
            val textColor = item.position
            if (textColor != 0) {
                valueView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.appHolder.getAppContext(),
                        textColor
                    )
                )
            }
            // With flagE set, the value becomes tappable and takes the link colour, overriding the
            // colour set just above; otherwise it gets no click listener.
            if (item.flagE) {
                valueView.setOnClickListener(ActionClickListener(6, item, context))
                valueView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.text_link, null))
            } else {
                valueView.setOnClickListener(null as View.OnClickListener?)
            }
            container.addView(rowView)
            UiHelper.runOnLayout(rowView)
        }
        UiHelper.runOnLayout(container)
    }

    fun bindTextCard(
        context: Context,
        itemLayoutRes: Int,
        card: Card,
        container: LinearLayout?
    ) {
        if (container == null || itemLayoutRes == 0) return
        if (card.children != null) return

        // The container is cleared before the detail check, so a card without detail text ends up
        // with an empty container.
        container.removeAllViews()
        val raw = card.detail ?: return

        val rowView = View.inflate(context, itemLayoutRes, null)
        val textView = rowView.findViewById<TextView>(R.id.card_text)
        // Unlike formatText, this uses formatHtml without the card's text format and adds no
        // filter highlighting.
        textView.text = HtmlFormatter.formatHtml(raw)

        container.addView(rowView)
        UiHelper.runOnLayout(textView)
    }

    fun bindTextWithLinks(
        activity: MainActivityBase,
        layoutRes: Int,
        card: Card,
        holder: CardViewHolder
    ) {
        val container: ViewGroup = holder.content ?: return
        // A zero layout or a card with children leaves the container as it was, because those
        // checks come before removeAllViews.
        if (layoutRes == 0) return
        if (card.children != null) return

        container.removeAllViews()
        val html = card.detail
        if (html != null) {
            val inflater = activity.layoutInflater
            val v = inflater.inflate(layoutRes, null)
            val textView = v.findViewById<TextView>(R.id.card_text)
            // formatText applies the card's text format and highlights the current filter text.
            textView.text = formatText(html, card)
            // ReadingDao gets no click listener here; the movement method makes the links in the
            // text react to touch gestures for the activity.
            val dao = ReadingDao(textView, activity, null)
            textView.movementMethod = GestureLinkMovementMethod(dao, activity)
            container.addView(v)

            UiHelper.runOnLayout(textView)
        }
    }

    fun attachCardView(
        container: LinearLayout?,
        card: Card
    ) {
        // The anchor view is moved, not copied: it is taken out of its current parent and placed
        // in the container.
        val anchorView = card.anchorView ?: return
        if (container == null) return

        // Android lets a view have only one parent and addView throws IllegalStateException
        // otherwise, so the view is detached first; only a ViewGroup parent offers removeView.
        val parent = anchorView.parent
        if (parent != null) {
            val parentGroup: ViewGroup? = if (parent is ViewGroup) parent else null
            parentGroup?.removeView(anchorView)
        }
        container.addView(anchorView)
        UiHelper.runOnLayout(anchorView)
        UiHelper.runOnLayout(container)
    }

    fun bindTitleText(
        context: Context?,
        card: Card,
        textView: TextView?,
        activity: FragmentActivity?,
        clickListener: View.OnClickListener?
    ) {
        if (textView == null) return

        val statusLabel = card.statusLabel
        // A null or empty statusLabel hides the view, and nothing else is bound.
        if (statusLabel == null || statusLabel.isEmpty()) {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE

        val raw = formatText(statusLabel, card)
        // Trailing whitespace and newlines left by formatting are trimmed so the text adds no
        // blank lines at its end.
        textView.text = raw?.trimEnd()
        // Selected cards show this text as disabled.
        textView.isEnabled = !card.selected

        // startIndex is used as a colour resource id; 0 keeps the default colour, and an id that
        // cannot be resolved is ignored.
        val colorRes = card.startIndex
        if (colorRes != 0) {
            try {
                val ctx = context ?: textView.context
                val colorInt = ResourcesCompat.getColor(ctx.resources, colorRes, null)
                textView.setTextColor(colorInt)
            } catch (e: Resources.NotFoundException) {
            }
        }
        // Link gestures are wired only when an activity is given; createCardView passes null, so
        // there any earlier movement method is removed.
        textView.movementMethod = if (activity != null) {
            val dao = ReadingDao(textView, activity, clickListener)
            GestureLinkMovementMethod(dao, activity)
        } else null
    }

    fun updateCardHeight(card: Card, container: ViewGroup?) {
        if (container == null) return

        // Same visibility rule as prepareChildContainer: a filter or an expanded card keeps the
        // container shown, and DispatchRunnable(12, ...) is posted to run on the container after
        // pending layout.
        val hasFilter = !card.filterText.isNullOrBlank()
        if (hasFilter || card.checked) {
            container.visibility = View.VISIBLE
            container.post(DispatchRunnable(12, card, container))
        } else {
            // Height 0 instead of GONE keeps the container in the layout, so expandCard can
            // animate it up from 0.
            container.layoutParams.height = 0
            container.requestLayout()
        }
    }

    fun formatText(text: String?, card: Card): CharSequence? {
        // A null text gives null; otherwise HTML formatting with the card's format runs first,
        // then the filter text is highlighted in the result.
        if (text == null) return null
        // HTML formatting, then highlighting of the current filter text
        return UiUtils.highlightText(HtmlFormatter.formatHtml(text, card.textFormat), card.filterText)
    }

    fun bindButtons(
        context: Context,
        card: Card,
        container: LinearLayout?,
        buttonArea: View?
    ) {
        if (container == null || buttonArea == null) return
        val buttons = card.items
        // Without button specs the button area keeps its current visibility.
        if (buttons == null || buttons.isEmpty()) return

        buttonArea.visibility = View.VISIBLE
        for (spec in buttons) {
            // Each button is created in code with the app-compat buttonStyle attribute and then
            // styled by applyStyle.
            val button = TextButton(context, null, androidx.appcompat.R.attr.buttonStyle)
            button.applyStyle()
            val id = spec.id
            if (id != null) {
                button.id = id.toInt()
            }
            button.setText(UiUtils.toDisplayText(spec.text))
            button.setOnClickListener(spec.onClickHandler)
            // Buttons are appended to the button_holder inside buttonArea, in the order of
            // card.items.
            buttonArea.findViewById<LinearLayout>(R.id.button_holder).addView(button)
            button.isEnabled = spec.enabled
            val visible = spec.visible
            // A null visible leaves the button at its default visibility; enabled is always copied
            // from the spec.
            if (visible != null) {
                button.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    fun bindIcon(context: Context?, card: Card, iconView: ImageView?) {
        if (iconView == null) return
        // hideIcon only hides the view; the image is still set below.
        if (card.hideIcon) iconView.visibility = View.GONE

        // Only collapsible cards get an icon: position holds the base drawable and weight the one
        // for selected cards. Example: collapsible, selected, weight non-zero gives weight; weight
        // 0 gives position.
        val baseIcon = if (card.collapsible) {
            card.position
        } else {
            0
        }

        if (baseIcon == 0) {
            // Resource id 0 clears any earlier image.
            iconView.setImageResource(0)
            return
        }

        val iconToUse = if (card.selected && (if (card.collapsible) card.weight else 0) != 0) {
            if (card.collapsible) card.weight else 0
        } else {
            baseIcon
        }

        val ctx = context ?: iconView.context
        val res = ctx.resources
        val drawable = ResourcesCompat.getDrawable(res, iconToUse, null)

        // Only this one drawable is tinted with the theme colour; all other icons keep their own
        // colours.
        if (iconToUse == R.drawable.ic_dev_playground) {
            drawable?.setTint(ContextCompat.getColor(ctx, R.color.theme_color))
        }

        iconView.setImageDrawable(drawable)
    }

    fun bindStatusIcon(
        context: Context?,
        card: Card,
        iconView: ImageView?
    ) {
        if (iconView == null) return
        val drawableRes = card.iconRes
        // An iconRes of 0 hides the view; any other value shows it with that drawable.
        if (drawableRes == 0) {
            iconView.visibility = View.GONE
            return
        }
        iconView.visibility = View.VISIBLE

        val ctx = context ?: iconView.context
        val res = ctx.resources
        val drawable = ResourcesCompat.getDrawable(res, drawableRes, null)
        iconView.setImageDrawable(drawable)
    }

    fun bindDescription(
        context: Context?,
        card: Card,
        textView: TextView?
    ) {
        if (textView == null) return

        val raw = card.statusText
        if (raw == null || raw.isEmpty()) {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE

        var displayed = formatText(card.statusText, card)
        // For dismissible cards, leading and trailing newlines are stripped, and a null formatting
        // result becomes an empty string.
        if (card.dismissible) {
            displayed = if (displayed != null) {
                displayed.trim('\n')
            } else {
                ""
            }
        }
        textView.text = displayed
        // badgeCount sets the line limit of this text.
        textView.maxLines = card.badgeCount

        val ctx = context ?: textView.context
        try {
            // sortOrder is used as a colour resource id; 0 keeps the default colour, and an
            // unresolvable id is ignored.
            val color = card.sortOrder
            if (color != 0) {
                val resolved = ResourcesCompat.getColor(ctx.resources, color, null)
                textView.setTextColor(resolved)
            }
        } catch (e: Resources.NotFoundException) {
        }
    }

    fun bindTitle(
        card: Card,
        titleView: TextView,
        header: View
    ) {
        // A null title gives null from formatText, which shows as empty text.
        titleView.text = formatText(card.title, card)
        // Selection disables both the title and its header container, matching bindTitleText.
        titleView.isEnabled = !card.selected
        header.isEnabled = !card.selected
    }

    fun hasContent(card: Card): Boolean {
        // Long-pressable cards always count as empty, so a tap never expands them; otherwise any
        // of children, non-empty detail, action items or an anchor view counts. Example: only
        // actionItems set gives true.
        if (card.longPressable) return false
        if (card.children == null &&
            card.detail.isNullOrEmpty() &&
            card.actionItems == null &&
            card.anchorView == null) {
            return false
        }
        return true
    }

    fun highlightSelection(
        newSelectedView: View,
        allChildren: List<View>
    ) {
        // Every other view in the list loses its marker; views without a card_selection view are
        // skipped.
        for (other in allChildren) {
            if (other == newSelectedView) continue
            val sel: View = other.findViewById(R.id.card_selection) ?: continue
            sel.visibility = View.INVISIBLE
        }

        val sel: View? = newSelectedView.findViewById(R.id.card_selection)
        sel?.let {
            it.visibility = View.VISIBLE
            // When the marker is a Lottie view, its animation is played each time it is selected.
            val lottie = it as? LottieAnimationView
            lottie?.playAnimation()
        }
    }

    fun handleClick(activity: MainActivityBase?, cardView: View, card: Card) {
        // Taps on a selected card are ignored entirely.
        if (card.selected) return

        // The card's events (its CardAnimator attachment) run only when the card is not expanded.
        if (!card.checked) {
            card.animator?.executeAll()
        }

        val footer = card.footer
        // The footer branch is taken when the footer has its own listener or an activity exists; a
        // footer with neither falls through to the expand toggle below. Order of targets:
        // listener, feature, fragment, URL, child flow.
        if (footer != null && (activity != null || footer.clickListener != null)) {
            val clickListener = footer.clickListener
            if (clickListener != null) {
                clickListener.onClick(cardView)
            }
            else if (clickListener != null) {
                clickListener.onClick(cardView)
            } else {
                // With useFeature and a category, the method returns here even without an
                // activity, so no fragment or URL target is tried.
                if (footer.useFeature) {
                    val category: FeatureKey? = card.category
                    if (category != null) {
                        if (activity != null) {
                            activity.navigateToFeature(category, true)
                        }
                        return
                    }
                }

                val fragmentAction: FragmentId = footer.action
                if (fragmentAction != FragmentType.NOTHING) {
                    if (activity != null) {
                        activity.navigateTo(fragmentAction, true)
                    }
                } else {
                    val uri: Uri? = footer.openUrl
                    if (uri != null) {
                        // URLs not meant for the web view are wrapped in DispatchRunnable(13, ...)
                        // and handed to an executor from ExecutorHolder instead of being opened
                        // inline; the priority is fixed, so the normal executor is used.
                        if (!footer.openInWebView) {
                            val task: Runnable = DispatchRunnable(13, activity, footer)
                            val priority = TaskPriority.NORMAL
                            val executor: Executor = when (priority) {
                                TaskPriority.NORMAL -> ExecutorHolder.normalExecutor
                                TaskPriority.HIGH -> ExecutorHolder.highPriorityExecutor
                            }
                            executor.execute(task)
                        } else {
                            // The web content fragment reads its source label and URL from static
                            // fields, so they are set before navigating; subtitle is preferred,
                            // title is the fallback.
                            val source = card.subtitle ?: card.title
                            WebContentFragment.contentSource = source
                            WebContentFragment.contentUrl = uri.toString()
                            if (activity != null) {
                                activity.navigateTo(FragmentType.FRAGMENT_WEB_CONTENT, true)
                            }
                        }
                    } else if (footer.navigateToChildren && card.children != null && activity != null) {
                        // Opens the card's flow only when the footer asks for it, the card has
                        // children and an activity exists.
                        activity.navigateTo(card.flowId)
                    }
                }
            }
        } else if (hasContent(card)) {
            // Cards without a footer target toggle between expanded and collapsed on each tap.
            if (card.checked) {
                collapseCard(card, cardView)
            } else {
                expandCard(card, cardView)
            }
        }
    }

    fun openUrl(context: FragmentActivity?, url: String, followRedirect: Boolean) {
        val candidates = x_2.v(url)
        // context must not be null here: the !! throws a NullPointerException otherwise.
        val loader = UrlOpener(candidates, context!!)
        loader.startLoading(true)
    }

    fun prepareChildContainer(
        container: LinearLayout?,
        card: Card
    ): Boolean {
        // A true result tells the caller to stop; the container is cleared even when it then stays
        // empty because the card has no children.
        if (container == null) return true
        container.removeAllViews()

        val children = card.children
        if (children == null || children.isEmpty()) {
            return true
        }
        val hasFilter = !card.filterText.isNullOrBlank()
        // Collapsed, unfiltered cards start at height 0 so expandCard can grow the container from
        // there.
        if (!hasFilter && !card.checked) {
            container.layoutParams.height = 0
        }
        return false
    }

    fun createChildView(
        context: Context,
        index: Int,
        card: Card,
        defaultChildCardResId: Int,
        parentCard: Card,
        childViews: MutableList<View>
    ): View? {
        // A non-zero cardType wins over the default; a result of zero or less gives no view.
        // Example: cardType 0 with default 0 returns null.
        val layoutRes = card.cardType.takeIf { it != 0 } ?: defaultChildCardResId
        if (layoutRes <= 0) {
            return null
        }

        // Throws an Error when the inflater service cannot be obtained instead of returning null.
        val inflater = ContextCompat.getSystemService(context, LayoutInflater::class.java)
            ?: throw Error("Unable to retrieve LayoutInflater system service.")
        val childView = createCardView(context, inflater, layoutRes, card, null)

        // Selectable children: one of them is marked as selected
        if (card.hidden) {
            if (card.hidden) {
                // Selectable children are registered in the shared list so highlightSelection can
                // reach every sibling.
                childViews.add(childView)

                // The parent's colorRes holds the index of the initially selected child; since
                // children are added in order, the highlight hides only markers on siblings added
                // before it.
                val selectedIndex = parentCard.colorRes
                if (selectedIndex != null && selectedIndex.toInt() == index) {
                    // Highlight initially
                    highlightSelection(childView, childViews)
                }

                val clickListener = CardClickListener2(childView, childViews, card, index)
                childView.setOnClickListener(clickListener)
            }
        } else {
            val titleView = childView.findViewById<View>(R.id.card_title)
            val footer = card.footer
            val clickListener = footer?.clickListener

            // A title that is not a CompoundButton makes the whole child view clickable through
            // UiUtils.setClickAction.
            if (titleView !is CompoundButton) {
                UiUtils.setClickAction(childView, UiActionLambda(5, card, context))
            } else {
                // Debug builds fail fast with error(), an IllegalStateException, when a
                // CompoundButton title has no footer click listener.
                if (BaseApplication.instance?.isBuildType("debug") == true && clickListener == null) {
                    error("provide an OnClickListener if you want to use a CompoundButton")
                }

                val compound = titleView as CompoundButton
                // The checked state comes from card.visible and is set before the listener is
                // attached, so this initial value does not fire the listener.
                compound.isChecked = card.visible

                val onChecked = CardCheckedChangeListener(card, clickListener, titleView, 0)
                compound.setOnCheckedChangeListener(onChecked)

                // Taps elsewhere on the child view go to a separate ActionClickListener for the
                // context and card.
                val fallbackListener = ActionClickListener(7, context, card)
                childView.setOnClickListener(fallbackListener)
            }
        }

        return childView
    }

    fun createCardView(
        context: Context,
        inflater: LayoutInflater,
        layoutRes: Int,
        card: Card,
        clickListener: View.OnClickListener?
    ): View {
        // Inflated without a parent, so the caller decides where the view is added.
        val cardView = inflater.inflate(layoutRes, null)
        val titleContainer = cardView.findViewById<View>(R.id.card_header)
        val titleText = cardView.findViewById<TextView>(R.id.card_title)
        val iconView = cardView.findViewById<ImageView>(R.id.card_icon)
        val statusIcon = cardView.findViewById<ImageView>(R.id.card_status_icon)
        val statusText = cardView.findViewById<TextView>(R.id.card_status_text)
        val descriptionText = cardView.findViewById<TextView>(R.id.card_description)
        val arrowView = cardView.findViewById<ImageView>(R.id.card_arrow)

        // bindDescription fills card_status_text from statusText, and bindTitleText fills
        // card_description from statusLabel.
        bindTitle(card, titleText, titleContainer)
        bindIcon(context, card, iconView)
        bindStatusIcon(context, card, statusIcon)
        bindDescription(context, card, statusText)
        bindTitleText(context, card, descriptionText, null, null)

        // Initialize arrow visibility, tint and rotation
        updateArrowRotation(card, arrowView)

        // The click listener is attached through UiUtils with debouncing rather than set directly
        // on the view.
        UiUtils.setDebouncedClickListener(clickListener, cardView)

        // Cards with animated false are inflated but hidden.
        if (!card.animated) {
            cardView.visibility = View.GONE
        }

        return cardView
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, starting with false.
     */
    val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

}
