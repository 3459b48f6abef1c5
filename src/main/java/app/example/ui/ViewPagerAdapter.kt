/*
 * Pager adapter that reports four pages, the size of views. instantiateItem adds a new blank View
 * to the container for each page and returns it as the page object, and destroyItem removes that
 * object again. Because the page object is the view itself, isViewFromObject can compare the two
 * directly.
 */
package app.example.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(private val context: Context) : PagerAdapter() {
    private val views = listOf(
        View(context),
        View(context),
        View(context),
        View(context)
    )
    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View(context)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }
}
