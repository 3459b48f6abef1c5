/*
 * Builds a setup screen from a list of item descriptions. Once the view exists, setupViews clears
 * the content container and turns each item into views: inflated simple layouts, card lists, view
 * pagers, button bars, raw views or input fields made by their builders. Settings such as image
 * resources, padding, batch mode and card style should be set before setupViews runs, since they
 * are read there. In batch mode items are bound grouped by kind; otherwise they are bound in list
 * order. A configuration change rebuilds the whole view in place and restores the scroll view's
 * state, and input fields are later found again by id for validation and refresh.
 */
package app.ui3

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.viewpager.widget.ViewPager
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.components.OptionBar
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import app.cards.CardContainerView
import app.cards.CardItemView
import app.cards.PermissionRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import ui.form.BaseInputField
import app.hint.HintAttacher
import app.login.ClickHandler2
import app.prefs.PhoneDialer
import app.prefs.UiUtils
import app.security.UiHelper
import tutorial.PageIndicator
import app.example.ui.TabsPagerAdapter
import app.util.AppHelper
import java.util.Observable

open class FirstTimeSetupFragment constructor() : BaseFragment() {

    companion object {
        /**
         * Does nothing when the view is null or holds no TextView with that id.
         */
        @JvmStatic
        fun hideTextView(id: Int, view: View?) {
            if (view == null) return
            view.findViewById<TextView>(id)?.isVisible = false
        }

        @JvmStatic
        fun collectEditTexts(parent: ViewGroup, editTexts: MutableList<EditText>) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is EditText) {
                    editTexts.add(child)
                } else if (child is ViewGroup) {
                    collectEditTexts(child, editTexts)
                }
            }
        }
    }

    private val layoutRes: Int = R.layout.fragment_firsttimesetup_base

    var scrollView: ScrollView? = null
    private lateinit var contentContainer: LinearLayout
    var zoomImage: ImageView? = null
    lateinit var optionBarContainer: FrameLayout

    var listener: ScreenListener? = null
    /**
     * -1 and 0 both mean no zoom image. setupViews then hides the image wrapper.
     */
    var zoomImageRes: Int = -1
    /**
     * -1 and 0 both hide the error image, but only -1 also lets setupViews hide the whole error
     * wrapper when there is no zoom image.
     */
    var errorImageRes: Int = -1
    /**
     * Given in dp. It is converted to pixels only when the error image is shown and the fragment
     * has a context.
     */
    var errorImagePadding: Rect? = null
    var errorWrapper: LinearLayout? = null
    var errorLayout: LinearLayout? = null
    var optionBar: OptionBar? = null
    /**
     * Filled by addCards in the CardItemView style and keyed by the card holder's tagName. A later
     * card with the same tag replaces an earlier one.
     */
    val cardViewMap: HashMap<String, CardItemView> = HashMap()
    /**
     * Filled by addCards in place of cardViewMap when useCardViews is true. Both maps are cleared
     * on every addCards call.
     */
    val cardItemMap: HashMap<String, CardContainerView> = HashMap()
    var navigationMode: FragmentId = FragmentType.NOTHING
    var zoomDialog: ZoomDialogFragment? = null
    val autoLayout: Boolean = true
    val items: MutableList<BaseItem> = mutableListOf()
    /**
     * True binds items grouped by kind, as described in setupViews. False binds them strictly in
     * list order and is the only mode that adds BuilderHolder fields.
     */
    var batchMode: Boolean = true
    /**
     * Applied as raw pixels to all four sides of the content container. Builder fields also
     * subtract it from their side padding.
     */
    var contentPadding: Int? = null
    var zoomEnabled: Boolean = false
    var useCardViews: Boolean = false
    val updatesEnabled: Boolean = true
    var floatingButtonConfig: FloatingButtonDef? = null
    /**
     * In dp. It becomes the top margin of the spacer that addCards places above the cards.
     * useCompactMargin lowers it to 8.
     */
    private var topMargin: Int = 20


    /**
     * Any view left from an earlier bind is first removed from its parent and dropped, so calling
     * this again for the same model re-inflates it rather than adding the same view twice. Every
     * failure inside is caught and printed, so one broken item does not stop the rest of the
     * screen.
     */
    fun bindSimpleItem(model: ContentLayout, map: SparseIntArray) {
        val inflater = LayoutInflater.from(context)
        try {
            val oldView = model.inflatedLayout
            val res = model.layoutId
            if (oldView != null && oldView.parent != null) {
                (oldView.parent as ViewGroup).removeView(model.inflatedLayout)
            }
            model.inflatedLayout = null
            model.inflatedLayout = inflater.inflate(res, null, false)
            // SparseIntArray returns 0 for a missing key, which fails the > 0 test and gives 1.
            // The first item of a layout stores 1, the second 2, and the listener gets 0, 1 and so
            // on.
            val count = map.get(res).takeIf { it > 0 }?.plus(1) ?: 1
            map.put(res, count)
            val layout = model.inflatedLayout
            if (layout != null) {
                val textViewHeader = layout.findViewById<TextView>(R.id.fts_simple_header)
                val textView = sequenceOf(R.id.fts_simple_text, R.id.fts_simple_text1)
                    .mapNotNull { layout.findViewById<TextView>(it) }
                    .firstOrNull()
                val textInputLayout =
                    layout.findViewById<TextInputLayout>(R.id.fts_inputlayout)

                // A layout with a TextInputLayout shows the header as the field's hint instead, so
                // the separate header text is hidden.
                if (model.header?.isNotEmpty() != true || textInputLayout != null) {
                    textViewHeader?.isVisible = false
                } else {
                    textViewHeader?.text = model.header
                }
                if (textInputLayout != null) {
                    // An empty but non-null header still turns the hint on.
                    textInputLayout.isHintEnabled = model.header != null
                    textInputLayout.hint = model.header
                    model.helperText?.let { textInputLayout.helperText = UiUtils.toDisplayString(it) }
                }
                if (model.text != null) {
                    textView?.text = model.text
                } else {
                    textView?.isVisible = false
                }
                if (textView is AutoCompleteTextView) {
                    try {
                        // Only a Collection in extraData feeds the dropdown. Any other value, or
                        // an error while building the adapter, leaves the field without
                        // suggestions.
                        val list = (model.extraData as? Collection<*>)?.toMutableList()
                        if (list != null) {
                            val baseAdapterView = ArrayAdapter<Any?>(requireContext(), android.R.layout.simple_spinner_dropdown_item)
                            baseAdapterView.addAll(list)
                            textView.setAdapter(baseAdapterView)
                        }
                    } catch (e: Exception) {
                    }
                }
                // Only the header is centred; the body text keeps its layout gravity.
                if (model.centerText) {
                    for (t in listOf<TextView?>(textViewHeader)) {
                        t?.gravity = Gravity.CENTER_HORIZONTAL
                        t?.updateLayoutParams<ViewGroup.LayoutParams> {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
                // 0 means no image. A bad resource id is caught and printed instead of failing the
                // bind.
                if (model.imageId != 0) {
                    val img = layout.findViewById<ImageView?>(R.id.fts_simple_image)
                    if (img != null) {
                        try {
                            img.setImageResource(model.imageId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            val root = model.inflatedLayout
            if (root != null) {
                // The model's callback sees the finished view before it is added to the container
                // and before the listener runs.
                model.onViewCreated?.invoke(root)
            }
            getContentContainer().addView(model.inflatedLayout)
            listener?.onItemBound(model.layoutId, model.inflatedLayout, getContentContainer(), this, count - 1)
            // Only layouts that contain this TextView get the support-hours text. It is set after
            // the listener has run.
            model.inflatedLayout?.findViewById<TextView?>(R.id.textSupportBusinessTimes)?.text =
                PhoneDialer.supportHoursText
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the pager layout, gives the pager an adapter over the item's fragments using the
     * child fragment manager, and appends it to the content container. The listener then gets a
     * zero-based index for this layout.
     */
    fun addPagerItem(item: PagerItem, map: SparseIntArray) {
        val inflater = LayoutInflater.from(context)
        val layoutRes = item.layoutRes
        val root = inflater.inflate(layoutRes, null, false) ?: return
        // A missing key reads as 0, which passes takeIf, so the first pager of a layout stores 1,
        // the next 2. In batch mode this map is shared with bindSimpleItem, so counts continue
        // across both kinds of item.
        val count = map.get(layoutRes).takeIf { it >= 0 }?.plus(1) ?: 0
        map.put(layoutRes, count)
        val adapter = TabsPagerAdapter(childFragmentManager, item.fragments)
        val pager = root.findViewById<ViewPager>(R.id.viewpager)
        val indicator = root.findViewById<View?>(R.id.pageIndicator) as? PageIndicator

        // The page listener is registered before the adapter is set.
        item.pageListener?.let { pager.addOnPageChangeListener(it) }

        pager.adapter = adapter
        pager.invalidate()
        // The indicator is bound only after the pager has its adapter. Layouts without an
        // indicator skip this.
        indicator?.setViewPager(pager)

        (root as? FrameLayout)?.also {
            // The swipe hint is added only when the root is a FrameLayout and there is more than
            // one page.
            if (item.fragments.size > 1) {
                HintAttacher.attachHint(
                    container = it,
                    viewPager = pager,
                    identifier = null
                )
            }
        }
        getContentContainer().addView(root)
        listener?.onItemBound(item.layoutRes, root, getContentContainer(), this, count - 1)
    }

    /**
     * True when there are no input fields, including before the view exists.
     */
    fun allValid(): Boolean = getInputFields().all { it.isValid }

    /**
     * Acts on the left, right and centre button of every button-bar item, skipping any button a
     * bar lacks. enableButtons undoes it.
     */
    fun disableButtons() {
        items.filterIsInstance<ButtonBarHolder>().forEach {
            val bar = it.buttonBar
            bar.findViewById<Button?>(R.id.leftButton)?.isEnabled = false
            bar.findViewById<Button?>(R.id.rightButton)?.isEnabled = false
            bar.findViewById<Button?>(R.id.centerButton)?.isEnabled = false
        }
    }

    fun enableButtons() {
        items.filterIsInstance<ButtonBarHolder>().forEach {
            val bar = it.buttonBar
            bar.findViewById<Button?>(R.id.leftButton)?.isEnabled = true
            bar.findViewById<Button?>(R.id.rightButton)?.isEnabled = true
            bar.findViewById<Button?>(R.id.centerButton)?.isEnabled = true
        }
    }

    /**
     * Looks up every builder field, then every field of each ItemListAdapter's items, by id in the
     * current view. Ids not found, or a missing view, are dropped, so the list is empty until the
     * view is built.
     */
    fun getInputFields(): List<BaseInputField> {
        return items.filterIsInstance<BuilderHolder>()
            .mapNotNull { view?.findViewById<BaseInputField?>(it.builder.fieldId) }
            .plus(items.filterIsInstance<ItemListAdapter>().flatMap { it.items }
                .mapNotNull { view?.findViewById<BaseInputField?>(it.builder.fieldId) })
    }

    fun getButtonRows(): ArrayList<ButtonBarHolder> {
        // Returns a new list, so callers may change it without touching items.
        return ArrayList<ButtonBarHolder>(items.filterIsInstance<ButtonBarHolder>())
    }

    open fun getTopMargin(): Int = topMargin

    /**
     * Yields the ContentLayout of each ClickListenerHolder, in list order. These are the models
     * bindSimpleItem inflates.
     */
    fun getSimpleItems(): List<ContentLayout> =
        items.filterIsInstance<ClickListenerHolder>().map { it.clickListener }

    fun findInputView(id: Int): BaseInputField? =
        view?.findViewById<BaseInputField?>(id)

    /**
     * Reports navigationMode, which stays FragmentType.NOTHING unless it is set.
     */
    final override val fragmentId: FragmentId
        get() = this.navigationMode

    // The builder sets the title text itself (ScreenBuilder.setTitle).
    override val titleRes: Int
        get() = 0

    override fun onPermissionResult(granted: Boolean) {
    }

    open fun getLayoutRes(): Int {
        return this.layoutRes
    }

    fun getContentContainer(): LinearLayout {
        return contentContainer
    }

    /**
     * Acts on the option bar's first button and on the container's child at index 1, which is
     * hidden and shown with it. It returns early when there is no option bar, no first button, or
     * the button is already in the wanted state. Only VISIBLE counts as shown, so an INVISIBLE
     * button is treated as hidden.
     */
    fun setOptionBarVisible(visible: Boolean) {
        val optionBar = this.optionBar
        if (optionBar != null) {
            val btn = optionBar.getButton(0)
            val parent2 = optionBar.container
            val dividerChild = optionBar.container?.getChildAt(1)
            if (btn != null) {
                val visibilityIsVisible = (btn.visibility == View.VISIBLE)
                if (visibilityIsVisible == visible) {
                    return
                }
                if (!visible) {
                    btn.visibility = View.GONE
                    dividerChild?.visibility = View.GONE

                    // The whole bar is hidden only when no other child is still VISIBLE. One
                    // remaining visible child keeps the container on screen.
                    for (i in 0 until (parent2?.childCount ?: 0)) {
                        val child = parent2?.getChildAt(i)
                        if (child != null && child.visibility == View.VISIBLE) {
                            return
                        }
                    }

                    parent2?.visibility = View.GONE
                } else {
                    btn.visibility = View.VISIBLE
                    dividerChild?.visibility = View.VISIBLE
                    parent2?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Moves the card holder under the content container and rebuilds its card views in one of two
     * styles chosen by useCardViews, recording tagged cards in the matching map. The layout
     * transition of the old parent is cleared before removal, so the move is not animated.
     */
    fun addCards(cards: CardHolder, view: View) {
        val cards2 = cards
        if (cards2.parent != null) {
            (cards2.parent as ViewGroup).also {
                it.layoutTransition = null
            }.removeView(cards)
        }
        run {
            this.cardViewMap.clear()
            this.cardItemMap.clear()
            // Container style: one CardContainerView per card item, bound straight to the holder.
            // Only cards with a tagName are recorded.
            if (this.useCardViews) {
                cards.clearCards()
                val map = mutableMapOf<String, CardContainerView>()
                cards.cardItems.forEach { repItem ->
                    val context = cards.context
                    val cardView = CardContainerView(context)
                    cardView.bindCard(repItem.holder)
                    cards.mCardContainer.addView(cardView)
                    repItem.holder?.tagName?.also {
                        map.put(it, cardView)
                    }
                }
                this.cardItemMap.putAll(map)
                return@run
            }
            cards.clearCards()
            val map2 = mutableMapOf<String, CardItemView>()
            cards.cardItems.forEach { repItem ->
                val requester = PermissionRequest(
                    cards.context,
                    (repItem.holder ?: return@forEach)
                )
                requester.permission = null
                val cardView = CardItemView(requester)
                cards.mCardContainer.addView(cardView)
                repItem.holder?.tagName?.also {
                    map2.put(it, cardView)
                }
            }
            this.cardViewMap.putAll(map2)
        }

        // add a spacer and the cards to the content container
        val contentContainer = getContentContainer()
        val parentContainer =
            LinearLayout(view.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

        val errorMessage: TextView? =
            view.findViewById(
                R.id.fts_error_text
            )
        // A visible error text loses its bottom margin, so the spacer's top margin alone sets the
        // gap above the cards.
        if (errorMessage != null && errorMessage.isVisible) {
            (errorMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }

        (parentContainer.layoutParams as? LinearLayout.LayoutParams)?.also {
            // With the default of 20 dp on a density-2 screen, the spacer starts 40 pixels below
            // the item above it.
            it.setMargins(0, UiUtils.dpToPx(this.getTopMargin()), 0, 0)
        }

        contentContainer.addView(parentContainer)
        getContentContainer().addView(cards2)
    }

    /**
     * Rebuilds the whole screen inside the given root. It must run after the view is inflated, and
     * it may run again, because it removes old child fragments and clears the content container
     * before binding. The views found here replace earlier references, which
     * onConfigurationChanged relies on.
     */
    fun setupViews(view: View) {
        val childFragments = childFragmentManager.fragments
        for (fragment in childFragments) {
            // Each child fragment is removed in its own commit. The back stack pop then runs at
            // once, before new pager fragments are added.
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        childFragmentManager.popBackStackImmediate()
        zoomImage = view.findViewById(R.id.zoomImage)
        optionBarContainer = view.findViewById(R.id.optionbar_container)
        contentContainer = view.findViewById(R.id.custom_content)
        contentPadding?.also {
            getContentContainer().setPadding(it, it, it, it)
        }
        scrollView = view.findViewById(R.id.scrollView)
        val imageWrapper = view.findViewById<View>(R.id.image_wrapper)
        errorLayout = view.findViewById(R.id.layout_error)
        errorWrapper = view.findViewById(R.id.errorWrapper)
        // Clears views from any previous run, so that binding again does not duplicate content.
        getContentContainer().removeAllViews()
        errorLayout?.also { layout ->
            val errorImage = layout.findViewById<ImageView?>(R.id.image_error)
            if (errorImage != null) {
                if (errorImageRes != 0 && errorImageRes != -1) {
                    val context2 = context
                    errorImage.setImageDrawable(
                        AppCompatResources.getDrawable(
                            BaseApplication.appHolder.getAppContext(),
                            errorImageRes
                        )
                    )
                    // For example, a padding of 4 dp on each side becomes 8 pixels at density 2.
                    // Without a context no padding is applied.
                    val errorImagePadding =
                        if (context2 == null || errorImagePadding == null) {
                            null
                        } else {
                            Rect(
                                UiUtils.dpToPx(errorImagePadding!!.left),
                                UiUtils.dpToPx(errorImagePadding!!.top),
                                UiUtils.dpToPx(errorImagePadding!!.right),
                                UiUtils.dpToPx(errorImagePadding!!.bottom)
                            )
                        }
                    if (errorImagePadding != null) {
                        errorImage.setPadding(
                            errorImagePadding.left,
                            errorImagePadding.top,
                            errorImagePadding.right,
                            errorImagePadding.bottom
                        )
                    }
                    errorImage.visibility = View.VISIBLE
                } else {
                    errorImage.visibility = View.GONE
                }
            }
            // The error title and text always start hidden here.
            hideTextView(R.id.fts_error_title, layout)
            hideTextView(R.id.fts_error_text, layout)
        }
        // An explicit errorImageRes of 0 keeps the error wrapper visible even without a zoom
        // image; only -1 hides it.
        if (zoomImageRes == 0 || zoomImageRes == -1) {
            imageWrapper?.visibility = View.GONE
            if (errorImageRes == -1) {
                errorWrapper?.visibility = View.GONE
            }
        } else {
            zoomImage?.also {
                it.setImageDrawable(
                    AppCompatResources.getDrawable(
                        BaseApplication.appHolder.getAppContext(),
                        zoomImageRes
                    )
                )
                if (zoomEnabled) {
                    // The image and the zoom icon share one click handler, so either opens the
                    // same action.
                    val clickHandler2 = ClickHandler2(this, 28)
                    UiUtils.setClickListener(clickHandler2, it)
                    val zoomIcon = view.findViewById<ImageView>(R.id.zoomIcon)
                    zoomIcon.visibility = View.VISIBLE
                    UiUtils.setClickListener(clickHandler2, zoomIcon)
                }
            }
        }
        // a leading focus-thief view keeps the first input from taking focus
        if (!items.filterIsInstance<CameraListener>().any()) {
            // The focus thief is inserted once at the front. Later runs find it already in items
            // and do not add another.
            items.add(0, CameraListener(ContentLayout(R.layout.focus_thief)))
        }
        if (batchMode) {
            val map = SparseIntArray()
            // Batch order: all simple items, then the first card holder only, then pagers, then
            // visible button bars, then raw views.
            if (getSimpleItems().isNotEmpty()) {
                getSimpleItems().forEach {
                    bindSimpleItem(it, map)
                }
                val inputViews = mutableListOf<EditText>()
                collectEditTexts(getContentContainer(), inputViews)
                if (inputViews.isNotEmpty()) {
                    // Every field gets Next, and the last one gets Done. With three fields, the
                    // keyboard moves from the first to the second to the third and then closes.
                    inputViews.forEach {
                        it.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                    inputViews.last().imeOptions = EditorInfo.IME_ACTION_DONE
                }
            }
            items.filterIsInstance<CardHolderItem>().firstOrNull()?.cardHolder?.also {
                addCards(it, view)
            }
            items.filterIsInstance<PagerItem>().forEach {
                addPagerItem(item = it, map = map)
            }
            getButtonRows().forEach {
                // A hidden bar is not attached here; further down, the first row can still go to
                // the option bar container when it is hidden.
                if (it.buttonBar.isVisible) {
                    it.buttonBar.attach(getContentContainer())
                }
            }
            items.filterIsInstance<ViewItem>().forEach {
                getContentContainer().addView(it.view)
            }
        } else {
            val map2 = SparseIntArray()
            // In list order, every card holder and every button bar is added whatever its
            // visibility, and builder fields are created.
            for (item in items) {
                when (item) {
                    is ClickListenerHolder -> bindSimpleItem(item.clickListener, map2)
                    is CardHolderItem -> addCards(item.cardHolder, view)
                    is PagerItem -> addPagerItem(item = item, map = map2)
                    is ButtonBarHolder -> item.buttonBar.attach(getContentContainer())
                    is ViewItem -> getContentContainer().addView(item.view)
                    is BuilderHolder -> {
                        getContentContainer().also {
                            val inputView = item.builder.createField(it.context)
                            val inputViewContainer =
                                inputView.findViewById<FrameLayout?>(R.id.input_field_container)
                            if (inputViewContainer != null) {
                                val margin = item.parent?.contentPadding
                                // Side padding is 16 dp minus the parent's content padding in
                                // pixels, floored at 0, or 6 dp without one. At density 2 with a
                                // padding of 20 pixels this gives 32 - 20 = 12; with 40 pixels it
                                // gives 0.
                                val padding =
                                    if (margin != null) (UiUtils.dpToPx(16)
                                        .minus(margin)
                                        .takeIf { neg -> neg >= 0 } ?: 0) else UiUtils.dpToPx(6)
                                if (padding >= 0) {
                                    val end = padding
                                    val start = padding
                                    inputViewContainer.setPadding(
                                        start,
                                        inputViewContainer.paddingTop,
                                        end,
                                        inputViewContainer.paddingBottom
                                    )
                                }
                            }
                            it.addView(inputView)
                        }
                    }
                }
            }
        }
        // A given option bar is moved from its current parent into the container. Without one, a
        // hidden first button row is shown there instead, and otherwise the container is hidden.
        optionBar?.also { optionBar ->
            optionBarContainer.also { optionBarContainer ->
                val parent = optionBar.parent as? ViewGroup
                if (parent != null) {
                    parent.layoutTransition = null
                    parent.removeView(optionBar)
                }
                optionBarContainer.addView(optionBar)
            }
        } ?: if (getButtonRows().isNotEmpty() && !getButtonRows()[0].buttonBar.isVisible) {
            getButtonRows()[0].buttonBar.attach(optionBarContainer)
        } else {
            optionBarContainer.visibility = View.GONE
        }
        floatingButtonConfig?.also { config ->
            val container: ViewGroup? = view.findViewById(R.id.container)
            if (container != null) {
                // Inflating into the container attaches the button and returns the container, so
                // the lookup below searches the whole container.
                val fabLayout =
                    LayoutInflater
                        .from(context)
                        .inflate(R.layout.v_floating_button, container)

                fabLayout.findViewById<FloatingActionButton>(R.id.fab).also { button ->
                    button.setImageResource(config.icon)
                    UiUtils.setClickListener(config.onClick, button)
                }
            }
        }
    }

    /**
     * Builds one load action for this fragment, hands it to the dialog helper and logs a
     * feature-open event for it.
     */
    fun loadData() {
        val loadAction = LoadDataAction(this)
        UiHelper.dismissOptionalDialog(loadAction)
        AppHelper.buildFeatureOpenEvent(loadAction).log()
    }

    // A hook for screens that must prepare something before their layout is inflated.
    open fun beforeCreateView() {
    }

    /**
     * Must run before setupViews so that the card spacer picks up the 8 dp margin.
     */
    open fun useCompactMargin() {
        topMargin = 8
    }

    fun refreshInputs() {
        getInputFields().forEach { it.refreshState() }
    }

    /**
     * Rebuilds the layout inside the existing root view instead of replacing the fragment. The
     * scroll state is saved from the old scroll view and restored into the one setupViews finds,
     * matched by view id. When the fragment has no context it stops after removing child
     * fragments.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val scrollState = SparseArray<Parcelable>()
        scrollView?.saveHierarchyState(scrollState)
        val childFragments = childFragmentManager.fragments
        for (fragment in childFragments) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        childFragmentManager.popBackStackImmediate()
        val context2 = context ?: return
        val inflater =
            context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewGroup = view as ViewGroup?
        viewGroup?.removeAllViews()
        val createdView =
            inflater.inflate(getLayoutRes(), viewGroup)!!
        setupViews(createdView)
        scrollView?.restoreHierarchyState(scrollState)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The hook runs before every inflation of this fragment's layout. Subclasses change the
        // layout through getLayoutRes, since this method is final.
        beforeCreateView()
        return inflater.inflate(
            getLayoutRes(),
            parent,
            false
        )
    }

    override fun onPause() {
        super.onPause()
        // Clears the host's home indicator when leaving the screen, and calls updateState only
        // when one was set.
        activityHost?.also {
            if (it.homeIndicatorRes != null) {
                it.homeIndicatorRes = null
                it.updateState()
            }
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // autoLayout is always true, so the screen is built on every view creation. Each
        // application module is then initialised again each time.
        if (autoLayout) {
            setupViews(view)
        }
        (BaseApplication.appHolder.getApplication() as ApplicationImpl).modules.forEach {
            it.initialize()
        }
    }

    fun getMenuResId(): Int {
        return 0
    }

    final override fun update(updateA: Observable, updateObject: Any?) {
        // updatesEnabled is always true, so every update reaches the base class.
        if (this.updatesEnabled) {
            super.update(updateA, updateObject)
        }
    }
}
