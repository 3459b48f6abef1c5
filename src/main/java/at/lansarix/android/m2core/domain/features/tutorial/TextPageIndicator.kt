/*
 * Shows the current page of a ViewPager as text by formatting a one-based position and the
 * adapter's page count with a format string; a style attribute can override that string. Attaching
 * a pager and each pager callback this view receives are handed to PagerDispatch along with this
 * view. The indicator only keeps the pager, listener, scroll state and position given to its
 * setters. setCurrentPosition is what changes the visible text: it stores the position, then
 * reformats and redraws.
 */
package at.lansarix.android.m2core.domain.features.tutorial

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.core.StyleableAttrs
import tutorial.PageIndicator
import tutorial.PagerDispatch
import de.daldetra.android.meinsws.master.R

/**
 * [PageIndicator] that may be used to display the current position within a
 * [ViewPager] instance.
 * <p>
 * The style of the indicator may be set by providing one of the [R.attr.vpiTitlePageIndicatorStyle] attribute values.
 */
class TextPageIndicator : AppCompatTextView, PageIndicator {
    private var mPager: ViewPager? = null

    private var mListener: ViewPager.OnPageChangeListener? = null
    private var mPosition = 0
    private var mScrollState = 0
    /**
     * Set in the constructor before updateText runs, so the later non-null assertion holds once
     * construction is done.
     */
    private var mIndicatorFormat: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs,
        R.attr.vpiTitlePageIndicatorStyle
    ) {

        mIndicatorFormat = resources.getString(R.string.default_text_indicator_formatstring)

        //Load defaults from resources
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.textPageIndicator, R.attr.vpiTitlePageIndicatorStyle, 0)
        // If the style does not set the attribute, getString returns null and the resource default
        // stays.
        mIndicatorFormat = a.getString(0) ?: mIndicatorFormat
        a.recycle()

        //Update the display text once
        updateText()
    }

    override fun refresh() {
        updateText()
        // Any exception from invalidate is ignored, so refresh never throws from the redraw step.
        try { invalidate() } catch (ex : Exception) {}
    }

    /**
     * Only one listener is kept, so a second call replaces the first instead of adding to it.
     */
    override fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        setPageListener(listener)
    }

    public override fun setViewPager(view: ViewPager) {
        // Attaching goes through PagerDispatch, while setPager below only stores the reference.
        PagerDispatch.attachPager(this, view)
    }

    override fun setPager(view: ViewPager?) {
        mPager = view
    }

    override fun getPager(): ViewPager? {
        return mPager
    }

    override fun getListener(): ViewPager.OnPageChangeListener?{
        return mListener
    }

    /**
     * Offsets during a drag are ignored, so the text changes only when whole-page positions are
     * set.
     */
    override fun setPageOffset(offset: Float) {
        // do nothing
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    val position: Int
        get() = mPosition

    override fun setScrollState(state: Int) {
        mScrollState = state
    }

    override fun getScrollState(): Int {
        return mScrollState
    }

    override fun setPageListener(listener: ViewPager.OnPageChangeListener?) {
        mListener = listener
    }

    override fun setCurrentPosition(position: Int) {
        setPosition(position)
        refresh()
    }

    fun updateText() {
        // In the layout editor there is no pager, so a fixed count of 7 stands in for the page
        // total.
        val items = if (isInEditMode) 7 else mPager?.adapter?.count
        // The stored position is zero-based, so position 2 with 5 pages passes 3 and 5 to the
        // format.
        val text = String.format(mIndicatorFormat!!, mPosition + 1, items)
        setText(text)
    }

    override fun onPageScrollStateChanged(state: Int) {
        PagerDispatch.dispatchScrollState(this, state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        PagerDispatch.dispatchScrolled(this, position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        PagerDispatch.dispatchSelected(this, position)
    }
}
