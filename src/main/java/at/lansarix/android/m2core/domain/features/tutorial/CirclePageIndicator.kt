/*
 * Draws one dot per page of the bound ViewPager's adapter, along x when orientation is 0 and along
 * y otherwise, plus a highlight dot for the current page. Page state arrives through the
 * PageIndicator setters. setViewPager hands the pager to PagerDispatch.attachPager, while setPager
 * only stores it. onMeasure sizes the view from page count and radius, and onDraw spaces the dots
 * three radii apart. onTouchEvent turns side taps into page changes and drags into fake drags of
 * the pager.
 */
package at.lansarix.android.m2core.domain.features.tutorial

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewConfigurationCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.StyleableAttrs
import de.daldetra.android.meinsws.master.R
import kotlin.math.abs
import kotlin.math.min
import tutorial.PageIndicator
import tutorial.PagerDispatch
import tutorial.PageSavedState

/**
 * Draws circles (one for each view). The current view position is filled and
 * others are only stroked.
 */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) :
	View(context, attrs, R.attr.vpiCirclePageIndicatorStyle),
		PageIndicator
{
	// Stays null until setPager runs; drawing and touch handling do nothing while it or its
	// adapter is missing.
	private var viewPager: ViewPager? = null
	private var pageListener: ViewPager.OnPageChangeListener? = null
	private var currentPage = 0
	// Page the highlight sits on in snap mode; it changes only in onPageSelected when snap is set
	// and on state restore.
	private var snapPage = 0
	private var scrollState = 0
	// Fraction of the way towards the next page; in non-snap mode it slides the highlight by
	// pageOffset times three radii.
	private var pageOffset = 0.0f
	private var isDragging = false

	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

	private var touchSlop = 0
	private var lastMotionX = -1f
	private var activePointerId = -1

	// customizable variables
	private var centered = false
	// 0 lays dots out horizontally; every other value is treated as vertical.
	private var orientation = 0

	private var radius = 0f

	private var snap = false

	init
	{
		// In the layout editor the resource and attribute reads are skipped, leaving default
		// paints, touch slop 0 and radius 0.
		if (!isInEditMode)
		{
			// Load defaults from resources
			val resources = resources
			val defaultPageColor = resources.getColor(R.color.default_circle_indicator_fill_color)
			val defaultOrientation = resources.getInteger(R.integer.default_circle_indicator_orientation)
			val defaultStrokeColor = resources.getColor(R.color.default_circle_indicator_fill_color)
			val defaultStrokeWidth = resources.getDimension(R.dimen.default_circle_indicator_stroke_width)
			val defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius)
			val defaultCentered = resources.getBoolean(R.bool.default_circle_indicator_centered)
			val defaultSnap = resources.getBoolean(R.bool.default_circle_indicator_snap)

			// Retrieve styles attributes
			val array = context.obtainStyledAttributes(attrs,
			                                           StyleableAttrs.circlePageIndicator,
			                                           R.attr.vpiCirclePageIndicatorStyle,
			                                           0)

			// The integer arguments are indexes into StyleableAttrs.circlePageIndicator. Fill
			// color defaults to 0, fully transparent, which makes onDraw skip the filled circles
			// unless a color is set.
			centered = array.getBoolean(2, defaultCentered)
			orientation = array.getInt(0, defaultOrientation)
			fillPaint.style = Paint.Style.FILL
			fillPaint.color = array.getColor(4, 0)
			strokePaint.style = Paint.Style.STROKE
			strokePaint.color = array.getColor(7, defaultStrokeColor)
			strokePaint.strokeWidth = array.getDimension(8, defaultStrokeWidth)
			highlightPaint.style = Paint.Style.FILL
			highlightPaint.color = array.getColor(3, defaultPageColor)
			radius = array.getDimension(5, defaultRadius)
			snap = array.getBoolean(6, defaultSnap)

			val background = array.getDrawable(1)

			@Suppress("DEPRECATION")
			if (background != null) setBackgroundDrawable(background)

			array.recycle()

			val configuration = ViewConfiguration.get(context)
			// A move must exceed this density-scaled paging slop before dragging starts.
			touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration)
		}
	}

	/**
	 * Calls [invalidate], ignoring any exception it throws.
	 */
	override fun invalidateIndicator()
	{
		@Suppress("TooGenericExceptionCaught")
		try
		{
			invalidate()
		}
		catch (ignored: Exception) {}
	}

	/**
	 * Returns the bound [ViewPager], or `null` if none is bound.
	 */
	override fun getViewPager(): ViewPager? = viewPager

	override fun setPager(viewPager: ViewPager?)
	{
		this.viewPager = viewPager
	}

	/**
	 * Binds the pager and registers this indicator as its page listener.
	 */
	override fun setViewPager(viewPager: ViewPager?)
	{
		viewPager?.let { PagerDispatch.attachPager(this, it) }
	}

	/**
	 * Sets the current page index.
	 */
	override fun setCurrentPage(currentPage: Int)
	{
		this.currentPage = currentPage
	}

	/**
	 * Sets the scroll offset of the current page.
	 */
	override fun setPageOffset(pageOffset: Float)
	{
		this.pageOffset = pageOffset
	}

	/**
	 * Sets the external [ViewPager.OnPageChangeListener].
	 */
	override fun setPageListener(listener: ViewPager.OnPageChangeListener)
	{
		this.pageListener = listener
	}

	/**
	 * Returns the currently set [ViewPager.OnPageChangeListener].
	 *
	 * @return the currently set [ViewPager.OnPageChangeListener]
	 */
	override fun getListener(): ViewPager.OnPageChangeListener?  = pageListener

	/**
	 * Updates currentPage that is used for display.
	 *
	 * This calls [setCurrentPage]
	 * and [invalidateIndicator].
	 */
	override fun updateCurrentPage(currentPage: Int)
	{
		setCurrentPage(currentPage)
		invalidateIndicator()
	}

	override fun getScrollState(): Int = scrollState

	override fun setScrollState(scrollState: Int)
	{
		this.scrollState = scrollState
	}

	@Suppress("NestedBlockDepth")
	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)

		if ((viewPager == null) || (viewPager!!.adapter == null)) return

		var count: Int = viewPager!!.adapter!!.count
		if (count == 0) return

		// The adapter can shrink below the stored page. Then pager and indicator jump to the last
		// page and this frame draws nothing; the redraw comes from the invalidate in
		// updateCurrentPage.
		if (currentPage >= count)
		{
			if (getViewPager() == null)
			{
				throw IllegalStateException("ViewPager has not been bound.")
			}
			getViewPager()?.currentItem = count - 1
			updateCurrentPage(currentPage = count - 1)
			return
		}

		var paddingStart = 0
		var paddingEnd: Int
		var paddingTop = 0
		val size: Int

		// Vertical mode swaps axes: size becomes the height, start padding the top padding and
		// cross-axis padding the left one.
		if (orientation == 0)
		{
			size        = width
			paddingStart = paddingLeft
			paddingEnd  = paddingRight
			paddingTop  = this.paddingTop
		}
		else
		{
			size        = height
			paddingStart = this.paddingTop
			paddingEnd  = paddingBottom
			paddingTop  = paddingLeft
		}

		// Dots sit three radii apart, a diameter plus a one-radius gap. Example: radius 10, no
		// padding and 3 pages put centres at 10, 40 and 70.
		val extraSpace = radius * 3
		var centerX    = paddingStart + radius
		val centerY    = paddingTop + radius
		if (centered) centerX += (size - paddingStart - paddingEnd) / 2.0f - (count * extraSpace / 2.0f)
		// This local shadows the field. With a stroke, the fill shrinks by half the stroke width,
		// so the ring drawn at full radius lies along its edge. Example: radius 10 and stroke 2
		// give fill radius 9. A zero stroke draws no ring.
		val radius     = if (strokePaint.strokeWidth > 0) radius - strokePaint.strokeWidth / 2.0f else radius

		for (iLoop in 0 until count)
		{
			val dX = centerX + (iLoop * extraSpace)

			@Suppress("MagicNumber")
			var dXX = 0f
			var dYY = 0f
			if (orientation == 0)
			{
				dXX = dX
				dYY = centerY
			}
			else
			{
				dXX = centerY
				dYY = dX
			}

			if (fillPaint.alpha > 0) canvas.drawCircle(dXX, dYY, radius, fillPaint)
			if (radius != this.radius) canvas.drawCircle(dXX, dYY, this.radius, strokePaint)
		}

		// Snap mode jumps between whole pages; otherwise the offset slides the highlight. Example:
		// radius 10, page 1 and offset 0.5 give shift 30 + 15 = 45, so the centre is at 55,
		// halfway between the dots at 40 and 70.
		val pageOffsetPosition = if (snap) snapPage else currentPage
		var shiftX = pageOffsetPosition * extraSpace

		if (!snap)
		{
			val offsetExtraSpace = pageOffset * extraSpace
			shiftX += offsetExtraSpace
		}

		if (orientation == 0)
		{
			canvas.drawCircle(centerX + shiftX, centerY, this.radius, highlightPaint)
		}
		else
		{
			canvas.drawCircle(centerY, centerX + shiftX, this.radius, highlightPaint)
		}
	}

	// In vertical mode the dot row runs along y, so measureWidth computes the height and
	// measureHeight the width.
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
	{
		if (orientation == 0)
		{
			setMeasuredDimension(measureWidth(widthMeasureSpec),
			                     measureHeight(heightMeasureSpec))
		}
		else
		{
			setMeasuredDimension(measureHeight(widthMeasureSpec),
			                     measureWidth(heightMeasureSpec))
		}
	}

	// When the spec is not EXACTLY and a pager with an adapter is bound, the length is padding
	// plus count diameters plus count minus 1 radius gaps plus 1. Example: 3 pages at radius 10
	// with no padding give 81, just past the last dot's edge at 80. AT_MOST clamps this to the
	// offered size. Otherwise the spec size is returned unchanged.
	fun measureWidth(measureSpec: Int): Int
	{
		val specMode = MeasureSpec.getMode(measureSpec)
		var specSize = MeasureSpec.getSize(measureSpec)

		val viewPager = viewPager
		val adapter: PagerAdapter? = @Suppress("UnnecessaryVariable")viewPager?.adapter ?: null

		if ((specMode != MeasureSpec.EXACTLY) && (viewPager != null) && (adapter != null))
		{
			val count = adapter.count
			val width = if (orientation == 0) paddingLeft.toFloat() + paddingRight.toFloat()
			            else paddingTop.toFloat() + paddingBottom.toFloat()

			val size = width +
			           (count * 2.0f * radius) +
			           ((count - 1) * radius) +
			           1.0f;

			specSize = if (specMode == MeasureSpec.AT_MOST) min(size, specSize.toFloat())
			           .toInt() else size.toInt()
		}

		return specSize
	}

	fun measureHeight(measureSpec: Int): Int
	{
		val specMode: Int  = MeasureSpec.getMode(measureSpec)
		val specSize: Int  = MeasureSpec.getSize(measureSpec)

		if (specMode != MeasureSpec.EXACTLY)
		{
			val padding: Int  = if (orientation == 0) paddingTop + paddingBottom else paddingLeft + paddingRight
			// One dot diameter plus cross-axis padding plus 1; AT_MOST clamps this to the offered
			// size.
			val size: Float = padding + 2 * radius + 1.0f
			return if (specMode == MeasureSpec.AT_MOST) min(size,
			                                                specSize.toFloat()).toInt() else size.toInt()
		}

		return specSize
	}

	override fun onPageSelected(position: Int)
	{
		if (snap)
		{
			snapPage = position
		}
		super.onPageSelected(position)
	}

	// The state must be a PageSavedState or the cast throws; snapPage is realigned to the restored
	// page because it is not saved.
	override fun onRestoreInstanceState(state: Parcelable)
	{
		val savedState: PageSavedState = state as PageSavedState
		super.onRestoreInstanceState(savedState.superState)
		currentPage = savedState.currentPage
		snapPage = currentPage
		requestLayout()
	}

	override fun onSaveInstanceState(): Parcelable
	{
		val superState: Parcelable? = super.onSaveInstanceState()
		val savedState: PageSavedState = PageSavedState(superState)
		savedState.currentPage = currentPage

		return savedState
	}

	@Suppress("CyclomaticComplexMethod", "LongMethod")
	override fun onTouchEvent(ev: MotionEvent): Boolean
	{
		if (super.onTouchEvent(ev)) return true

		// Returning false without a pager, adapter or pages lets the touch pass on unconsumed.
		if ((viewPager == null) || (viewPager!!.adapter == null) || (viewPager!!.adapter!!.count == 0)) return false

		val action = ev.action and MotionEvent.ACTION_MASK

		when (action)
		{
			MotionEvent.ACTION_DOWN        ->
			{
				activePointerId = ev.getPointerId(0)
				lastMotionX     = ev.x
			}

			MotionEvent.ACTION_MOVE ->
			{
				val activePointerIndex = ev.findPointerIndex(activePointerId)
				val x = ev.getX(activePointerIndex)
				val deltaX = x - lastMotionX

				// Once the slop is passed, dragging stays on until up or cancel, so later small
				// moves still drag.
				if (!isDragging && (abs(deltaX) > touchSlop)) isDragging = true

				if (isDragging)
				{
					lastMotionX = x

					// If no fake drag is running and one cannot begin, the event is consumed
					// without moving the pager.
					if (!viewPager!!.isFakeDragging && !viewPager!!.beginFakeDrag()) return true

					try
					{
						viewPager!!.fakeDragBy(deltaX)
					}
					catch (ignored: NullPointerException) {}
				}
			}

			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
			{
				// Taps outside the middle third change page when such a page exists. Example:
				// width 600 gives half 300 and sixth 100, so x below 200 goes back and x above 400
				// goes forward. A cancel is consumed there without paging.
				if (!isDragging)
				{
					val count  = viewPager!!.adapter!!.count
					val width  = width.toFloat()
					val halfWidth = width / 2.0f
					val sixthWidth = width / 6.0f

					if ((currentPage > 0) && (ev.x < halfWidth - sixthWidth))
					{
						if (action != MotionEvent.ACTION_CANCEL) viewPager!!.currentItem = currentPage - 1
						return true
					}
					else if ((currentPage < count - 1) && (ev.x > halfWidth + sixthWidth))
					{
						if (action != MotionEvent.ACTION_CANCEL) viewPager!!.currentItem = currentPage + 1
						return true
					}
				}

				// Reset for the next gesture, and end any fake drag so the pager settles on a
				// page.
				isDragging = false
				activePointerId = -1

				if (viewPager!!.isFakeDragging) viewPager!!.endFakeDrag()
			}

			MotionEvent.ACTION_POINTER_DOWN ->
			{
				val index = MotionEventCompat.getActionIndex(ev)
				lastMotionX = ev.getX(index)
				activePointerId = ev.getPointerId(index)
			}

			MotionEvent.ACTION_POINTER_UP ->
			{
				val pointerIndex = MotionEventCompat.getActionIndex(ev)
				val pointerId    = ev.getPointerId(pointerIndex)

				if (pointerId == activePointerId)
				{
					// When the tracked finger lifts, tracking moves to the other of the first two
					// pointers. lastMotionX is then re-read from it, so the next move has no jump.
					val newPointerIndex = if (pointerIndex == 0) 1 else 0
					activePointerId = ev.getPointerId(newPointerIndex)
				}

				lastMotionX = ev.getX(ev.findPointerIndex(activePointerId))
			}
		}

		return true
	}
}
