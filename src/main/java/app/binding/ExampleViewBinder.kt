package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.example.ui.ViewPagerAdapter
import app.ui3.FirstTimeSetupFragment
import app.ui3.ScreenBuilder
import app.ui3.ScreenListener
import de.daldetra.android.meinsws.master.R

/**
 * Binds the rows of the example screens built by [builder]; kind 7 gives the view pager of the
 * pager example its pages. Rows of other layouts are left as they are.
 */
class ExampleViewBinder(val builder: ScreenBuilder, val kind: Int) : ScreenListener {

    override fun onItemBound(
        layoutId: Int,
        view: View?,
        parentContainer: LinearLayout,
        parentFragment: FirstTimeSetupFragment,
        position: Int
    ) {
        if (kind == 7 && view != null && layoutId == R.layout.fragment_viewpager_chooser_w_circle_core) {
            val pager = view.findViewById<ViewPager?>(R.id.view_pager) ?: return
            pager.adapter = ViewPagerAdapter(view.context)
        }
    }
}
