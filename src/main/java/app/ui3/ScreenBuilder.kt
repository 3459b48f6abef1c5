/*
 * Fills a FirstTimeSetupFragment step by step: each add method appends a holder or item to the
 * fragment's items list in call order, and the setters write straight into the fragment's fields.
 * The fragment must be assigned through setFragment or the fragment property before any other
 * call, because every method reads the lateinit mFragment. Option bar buttons go through
 * showOptionBar, which creates one OptionBar per fragment on first use and reuses it afterwards.
 * build returns the fragment only once its navigation mode is no longer FragmentType.NOTHING, and
 * that same fragment is what currentScreen reports through the Navigator interface.
 */
package app.ui3

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import app.cards.Card
import app.prefs.HtmlFormatter
import app.prefs.setDebouncedClickListener
import app.prefs.toDisplayString
import app.ui2.ScreenActions

import at.lansarix.android.m2core.domain.components.OptionBar
import at.lansarix.android.m2core.uicomponents.card.CardHolder

import de.daldetra.android.meinsws.master.R

import ui.form.FieldSpec

abstract class ScreenBuilder(private val mContext: Context) : navigation.Navigator
{
    private lateinit var mFragment: FirstTimeSetupFragment

    override fun currentScreen(): BaseFragment? = mFragment

    /**
     * Adds a unfixed button
     */
    fun addCenterButton(@StringRes text: Any, clickListener: View.OnClickListener, enabled: Boolean? = null)
    {
        val list = mFragment.items
        // The button bar layout is inflated into a fresh ButtonBarView, and only the center button
        // is left visible; the text may be a resource or a string, turned into display text by
        // toDisplayString.
        val view = ButtonBarView(mContext)
        view.ready = true
        View.inflate(mContext, R.layout.v_button_bar, view)
        val holder = ButtonBarHolder(view)

        view.apply {
            findViewById<Button>(R.id.leftButton).visibility = View.GONE
            findViewById<Button>(R.id.rightButton).visibility = View.GONE

            findViewById<Button>(R.id.centerButton)?.apply {
                visibility = View.VISIBLE
                this.text = text.toDisplayString()
                setDebouncedClickListener(clickListener, this)
            }

            findViewById<ConstraintLayout>(R.id.optionBarContainer)?.run {
                setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom)
            }

            // A null enabled leaves the button's enabled state as inflated.
            if (enabled != null)
            {
                findViewById<Button>(R.id.centerButton)?.isEnabled = enabled
            }
            ready = true
        }
        list.add(holder)
    }

    /**
     * Adds a view
     */
    fun addView(view: View)
    {
        val list = mFragment.items
        list.add(ViewItem(view))
    }

    /**
     * Sets the top error image
     */
    fun setHeaderResId(@DrawableRes res: Int)
    {
        // Setting a header image also clears any padding previously set for it.
        mFragment.errorImageRes = res
        mFragment.errorImagePadding = null
    }

    /**
     * Sets the title drawable
     */
    fun setSubtitleResId(@DrawableRes resId: Int)
    {
        // Choosing this image also turns zoom off.
        mFragment.zoomImageRes = resId
        mFragment.zoomEnabled = false
    }

    /**
     * Adds a button to the option bar
     */
    fun addTitleButton(@StringRes title: Int, spinner: Boolean, clickListener: View.OnClickListener)
    {
        // Title buttons pass spinner through and are always active and centered.
        showOptionBar(clickListener, title, spinner, true, true)
    }


    fun addPrimaryButton(@StringRes buttonCaption: Any, clickListener: View.OnClickListener)
    {
        // Primary buttons always show a spinner and are active.
        showOptionBar(clickListener, buttonCaption, true, true, true)
    }

    fun addSecondaryButton(@StringRes buttonCaption: Any, clickListener: View.OnClickListener)
    {
        // Secondary buttons show a spinner but are inactive.
        showOptionBar(clickListener, buttonCaption, true, false, true)
    }


    /**
     * Adds a row
     */
    fun addRow(@LayoutRes layout: Int, @StringRes headerRes: Any?, @StringRes textRes: Any?, centerText: Boolean)
    {
        val clhelper = ContentLayout(layout)
        clhelper.header = headerRes?.toDisplayString()
        // Text, when present, is passed through HtmlFormatter.formatHtml with a fixed flags value,
        // while the header is only converted to display text.
        clhelper.text = textRes?.toDisplayString()?.let { HtmlFormatter.formatHtml(it, flags = 60) }
        // The other content fields are reset explicitly, so each row starts with no image, custom
        // ids or helper text.
        clhelper.imageId = 0
        clhelper.customHeaderId = null
        clhelper.customTextId = null
        clhelper.helperText = null
        clhelper.centerText = centerText

        val holder = ClickListenerHolder(clhelper)
        val list = mFragment.items
        list.add(holder)
    }

    /**
     * Adds a single view row to the sheet
     */
    fun addEmptyRow(@LayoutRes layout: Int)
    {
        // Passes 0 as the header, no text and no centering.
        addRow(layout, 0, null, false)
    }

    /**
     * Adds a text row
     */
    fun addTextRow(@LayoutRes layout: Int, @StringRes text: Int)
    {
        addRow(layout, 0, text, false)
    }

    /**
     * Adds a custom layout with click listeners if needed
     */
    fun addLayout(@LayoutRes layout: Int)
    {
        // Unlike addRow, the layout is used as is, with no header or text set.
        val clhelper = ContentLayout(layout)
        val holder = ClickListenerHolder(clhelper)
        mFragment.items.add(holder)
    }

    /**
     * Register the listener
     */
    fun setListener(listener: ScreenListener)
    {
        mFragment.listener = listener
    }

    /**
     * Appends an editfield binding to the end of the list
     */
    fun addInputField(builder: FieldSpec)
    {
        val list = mFragment.items
        list.add(BuilderHolder(mFragment, builder))
    }

    /**
     * Adds a row of input fields
     */
    fun addInputFields(vararg items: InputFieldRowItem)
    {
        val list = mFragment.items
        // The whole vararg becomes one list item; its onViewCreated runs ScreenActions with the
        // fragment and the original items on the inflated row view.
        list.add(ItemListAdapter(items.toList(), ContentLayout(
                layoutId = R.layout.fragment_firsttimesetup_input_row,
                onViewCreated = { view -> ScreenActions(19, mFragment, items).invoke(view) })))
    }

    /**
     * Creates the option bar if needed and adds a button to it
     */
    private fun showOptionBar(clickListener: View.OnClickListener, @StringRes title: Any, spinner: Boolean, active: Boolean, center: Boolean)
    {
        // The option bar is created and stored on the fragment only on the first button, so later
        // buttons are added to the same bar.
        var optionBar = mFragment.optionBar
        if (optionBar == null)
        {
            optionBar = OptionBar(mContext).apply {
                View.inflate(context, R.layout.navigation_optionbar, this)
                container = findViewById(R.id.optionBarContainer)
            }
            mFragment.optionBar = optionBar
        }

        optionBar.addButton(clickListener, title, spinner, active, center)
    }

    fun addCard(card: Card)
    {
        // since we can only add cards at the bottom we search a card holder
        val index = mFragment.items.indexOfLast { it is CardHolderItem }
        // The last card holder is reused only when it is the final item: items [Row,
        // CardHolderItem] give index 1 = size - 1 and reuse it, while [CardHolderItem, Row] give
        // 0, so a new CardHolder is appended after the row.
        val i = index.takeIf { it >= 0  && mFragment.items.size - 1 == it }

        val holder = if (i != null) mFragment.items[i] as? CardHolderItem else null
        val cardHolder = holder?.cardHolder ?: CardHolder(mContext).also {
            mFragment.items.add(CardHolderItem(it))
        }

        // useCardViews is set by markAsChanged, so it must be called before addCard to switch to
        // simple cards.
        if (mFragment.useCardViews)
        {
            cardHolder.addSimpleCard(card)
        }
        else
        {
            cardHolder.addCard(card)
        }
    }

    fun getFragment(): FirstTimeSetupFragment = mFragment
    fun setFragment(fragment: FirstTimeSetupFragment) { mFragment = fragment }

    // The same, as the property most callers use.
    var fragment: FirstTimeSetupFragment
        // The JvmName accessors keep this property from clashing on the JVM with getFragment and
        // setFragment above.
        @JvmName("fragmentValue") get() = mFragment
        @JvmName("fragmentAssign") set(value) { mFragment = value }

    fun build(): FirstTimeSetupFragment
    {
        // Throws while navigationMode is still FragmentType.NOTHING, for example when
        // setFragmentId was never called.
        if (mFragment.navigationMode == FragmentType.NOTHING)
        {
            throw IllegalStateException("fragment id must be set before building a fragment!")
        }

        return mFragment
    }

    fun refreshFragment()
    {
        mFragment.useCompactMargin()
    }

    /**
     * Sets the container id for the fragment
     */
    fun setContainerId(@IdRes id: Int)
    {
        // The id is stored in the fragment's contentPadding field.
        mFragment.contentPadding = id
    }

    /**
     * Sets the fragment id
     */
    fun setFragmentId(fragmentId: FragmentId)
    {
        mFragment.navigationMode = fragmentId
    }

    /**
     * Sets the title
     */
    fun setTitle(@StringRes title: Any)
    {
        mFragment.title = title.toDisplayString()
    }

    /**
     * Marks the item as used as card
     */
    fun markAsChanged()
    {
        mFragment.useCardViews = true
    }

    /**
     * Sets the enabling state
     */
    fun setEnabledFlag(batchMode: Boolean)
    {
        mFragment.batchMode = batchMode
    }
}
