package app.example.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.ui3.FirstTimeSetupFragment
import app.ui3.ScreenListener
import at.lansarix.android.m2core.domain.features.tutorial.CirclePageIndicator
import de.daldetra.android.meinsws.master.R

/**
 * Binds the rows of example screen 6 (kind 0): its page indicator shows the four pages of a
 * ViewPagerAdapter, the same pages the pager example shows.
 */
class ExampleListener(private val context: Context, private val kind: Int) : ScreenListener {

    override fun onItemBound(
        layoutId: Int,
        view: View?,
        parentContainer: LinearLayout,
        parentFragment: FirstTimeSetupFragment,
        position: Int
    ) {
        if (kind == 0 && layoutId == R.layout.v_page_indicator_w_circle && view is CirclePageIndicator) {
            view.setViewPager(ViewPager(context).apply { adapter = ViewPagerAdapter(context) })
        }
    }
}
