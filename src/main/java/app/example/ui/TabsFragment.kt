/*
 * Wires a TabLayout to a ViewPager only when navigationMode is FRAGMENT_HOGAN_EXAMPLE_1 and both
 * views are in the layout; any other mode leaves the view untouched. The pager gets a
 * TabsPagerAdapter in its lazy example mode, and tabs and pager are linked in both directions.
 */
package app.example.ui

import com.google.android.material.tabs.TabLayout
import de.daldetra.android.meinsws.master.R

open class TabsFragment : app.ui3.FirstTimeSetupFragment() {

    override fun onViewCreated(
            view: android.view.View,
            savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        this.navigationMode?.let { nav ->
            this.view?.let {
                if (nav == app.ui3.FragmentType.FRAGMENT_HOGAN_EXAMPLE_1) {
                    val tab = it.findViewById<TabLayout>(R.id.tabLayout)
                    if (tab != null) {
                        it.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)?.let {
                            // childFragmentManager makes the tab pages children of this fragment.
                            it.adapter = TabsPagerAdapter(childFragmentManager)
                            tab.setupWithViewPager(it)
                            it.addOnPageChangeListener(
                                    TabLayout.TabLayoutOnPageChangeListener(
                                            tab
                                    )
                            )
                            // Selecting a tab also clears focus from a focused EditText before the
                            // pager moves.
                            tab.addOnTabSelectedListener(
                                TabSelectListener(
                                    this,
                                    it
                                )
                            )

                            // Move the action bar's elevation onto the tab layout
                            val mgr = activity as? androidx.appcompat.app.AppCompatActivity
                            // Exceptions are swallowed so the elevation handoff cannot break the
                            // tab setup above; with no support action bar nothing changes.
                            try {
                                mgr?.supportActionBar?.run {
                                    tab.setElevation(elevation)
                                    elevation = 0f
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }
}
