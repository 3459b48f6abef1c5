/*
 * Runs a tutorial as a dialog whose pages come from callbacks.getFragments() and are shown in a
 * ViewPager with a circle page indicator. onCreateView reads the show flags to set up the Skip,
 * Done and Next buttons, and onPageScrolled swaps them as the pager reaches or leaves the last
 * page. When the pager settles on the last page, onLastPageReached fires once. Skip, Done or a
 * further scroll on the last page send onTutorialClosed and dismiss. onDismiss sends
 * onTutorialClosed only if that has not happened, then always onTutorialDismissed. Callbacks and
 * flags must be set before onCreateView runs.
 */
package tutorial

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.core.BaseApplication
import app.example.ui.TabsPagerAdapter
import app.hint.HintAttacher
import app.login.ClickHandler2
import app.prefs.UiUtils
import app.ui3.BaseDialogFragment
import app.ui3.FragmentId
import app.ui3.FragmentIdProvider
import app.ui3.FragmentType
import at.lansarix.android.m2core.domain.features.tutorial.CirclePageIndicator
import de.daldetra.android.meinsws.master.R

open class TutorialFragment : BaseDialogFragment(), View.OnClickListener,
    ViewPager.OnPageChangeListener, FragmentIdProvider {
    override val fragmentId: FragmentId
        get() = FragmentType.FRAGMENT_TUTORIAL

    lateinit var btnSkip: Button

    lateinit var btnDone: Button

    lateinit var btnNext: ImageButton

    lateinit var mPageIndicator: PageIndicator

    lateinit var mPager: ViewPager

    /**
     * The show flags are read when the views are created; showSkip, showDone and showNextButton
     * are also read on each onPageScrolled.
     */
    var showSkip = false

    var showDone = false

    var showBackButton = false

    var showNextButton = false

    private var swipeText: TextView? = null

    var showContainer = false

    /**
     * -1 means no scroll event has been handled yet; onPageScrolled compares it with the new
     * position to spot a second event on the last page.
     */
    private var lastPosition = -1

    /**
     * Latches after onLastPageReached, so later idle states on the last page do not fire it again.
     */
    private var finishedOnLastPage = false

    /**
     * Set once onTutorialClosed has been delivered, so onDismiss does not deliver it again.
     */
    private var closedNotified = false

    var callbacks: DocumentLinkListener? = null

    override fun setupToolbar() {
        super.setupToolbar()

        toolbar?.run {
            if (showBackButton) {
                this.setNavigationOnClickListener(ClickHandler2(this@TutorialFragment))
            } else {
                this.navigationIcon = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mPager is assigned only when callbacks returned a fragment list in onCreateView. An
        // uninitialised pager therefore means there are no pages, and the dialog is dismissed.
        if (this::mPager.isInitialized) {
            val adapter = mPager.adapter
            // A single page never scrolls, so the idle state is sent by hand to report the last
            // page.
            if (adapter != null && adapter.count == 1) {
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
            }
        } else { // Has no items in view pager. Drop out
            UiUtils.dismissSafely(this)
        }
    }

    /**
     * Dispatched when the scroll state of the current page of the view pager changes.
     *
     * @param state the new scroll state
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (finishedOnLastPage) {
            return
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            val pagerAdapter = mPager.adapter
            if (pagerAdapter != null) {
                val currentPosition = mPager.currentItem
                // With 3 pages, settling on item 2 fires the callback.
                if (currentPosition == pagerAdapter.count - 1) {
                    finishedOnLastPage = true
                    callbacks?.onLastPageReached()
                }
            }
        }
    }

    /**
     * Dispatched when the current page of the view pager scrolls.
     *
     * @param position             the new position
     * @param positionOffset       the new position offset
     * @param positionOffsetPixels the new position offset in pixels
     */
    override fun onPageScrolled(position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int) {
        // Returns before touching the lateinit views when no pager was set up.
        if (!this::mPager.isInitialized) {
            return
        }
        val adapter = mPager.adapter
        if (adapter != null && position == adapter.count - 1) {
            btnNext.visibility = View.GONE
            if (showDone) {
                btnDone.visibility = View.VISIBLE
            }
            btnSkip.visibility = View.GONE
            // Closes only when the previous event was also on the last page. With 3 pages,
            // arriving from page 1 first records lastPosition 2, and a later event at position 2
            // sends onTutorialClosed and dismisses.
            if (lastPosition == adapter.count - 1 && position == adapter.count - 1) {
                closedNotified = true
                callbacks?.run {
                    onTutorialClosed()
                }
                UiUtils.dismissSafely(this)
            }
        } else {
            if (showNextButton) {
                btnNext.visibility = View.VISIBLE
            }
            if (showSkip) {
                btnSkip.visibility = View.VISIBLE
            }
            btnDone.visibility = View.GONE
        }
        swipeText?.visibility = View.GONE
        lastPosition = position
    }

    /**
     * This method will be invoked when a new page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    override fun onPageSelected(position: Int) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_skip, R.id.btn_done -> {
                // Skip and Done share this branch; setting closedNotified keeps onDismiss from
                // sending onTutorialClosed a second time.
                btnDone.isEnabled = false
                closedNotified = true
                callbacks?.run {
                    onTutorialClosed()
                }
                UiUtils.dismissSafely(this)
            }
            R.id.imv_next -> mPager.currentItem = mPager.currentItem + 1
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val content: View =
            inflateContent(this, R.layout.fragment_tutorial, inflater, container)

        toolbar = content.findViewById(R.id.toolbar)
        if (title.isEmpty()) {
            titleText = getString(R.string.tutorial_default_header)
        }
        if (!showBackButton) {
            // Without a back button there is no navigation icon, and the title gets four leading
            // spaces.
            titleText = "    $title"
        }
        toolbar?.setTitleTextColor(ContextCompat.getColor(BaseApplication.appHolder.getAppContext(),
            R.color.material_white))
        btnSkip = content.findViewById(R.id.btn_skip)
        btnDone = content.findViewById(R.id.btn_done)
        btnNext = content.findViewById(R.id.imv_next)
        // If the id field is absent at run time, the error is printed and swipeText stays null;
        // every later use goes through ?.
        try {
            swipeText = content.findViewById(R.id.swipeText)
        } catch (e: NoSuchFieldError) {
            e.printStackTrace()
        }

        UiUtils.setDebouncedClickListener(this, btnNext)
        UiUtils.setDebouncedClickListener(this, btnSkip)
        UiUtils.setDebouncedClickListener(this, btnDone)

        /* Apply style settings */
        if (!showNextButton) {
            btnNext.visibility = View.GONE
        }
        swipeText?.visibility = View.GONE
        if (!showSkip) {
            btnSkip.visibility = View.GONE
        } else {
            btnSkip.visibility = View.VISIBLE
        }
        btnDone.visibility = View.GONE

        /* Fetch fragments from callbacks and initialize viewpager adapter */callbacks?.run {
            // A null list leaves mPager uninitialised, which onViewCreated treats as no pages.
            getFragments().takeIf { it != null }?.let { fragments ->
                val adapter = TabsPagerAdapter(childFragmentManager, fragments)
                val values = fragments
                mPager = content.findViewById(R.id.viewpager)
                mPageIndicator = content.findViewById<View>(R.id.pageIndicator) as CirclePageIndicator
                mPager.adapter = adapter

                // Hide page indicator if just one page exists
                if (values.size == 1) {
                    // With one page, position 0 is the last, so this shows Done and hides Next and
                    // Skip. lastPosition is reset to -1 so that the next event at 0 does not count
                    // as a second one on the last page and close the tutorial.
                    this@TutorialFragment.onPageScrolled(0, 0f, 0)
                    lastPosition = -1
                    (mPageIndicator as View).visibility = View.INVISIBLE
                }
                mPageIndicator.setListener(this@TutorialFragment)
                mPageIndicator.setViewPager(mPager)
                if (showContainer) {
                    val hintView = content.findViewById<FrameLayout>(R.id.tutorialContainer)
                    if (null != hintView) {
                        // The hint is attached only when there is more than one page to swipe
                        // through.
                        if (values.size > 1) {
                            HintAttacher.attachHint(hintView, mPager, getHintText())
                        }
                    }
                }
            }
        }

        return content
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before super.onDismiss, so it is false even if a callback below throws.
        isShowing = false
        super.onDismiss(dialog)
        try {
            callbacks?.run {
                // Exceptions thrown by the callbacks are printed and not passed on.
                if (!closedNotified) onTutorialClosed()
                onTutorialDismissed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Whether the tutorial is showing; reset when it is dismissed.
         */
        var isShowing = false
    }
}
