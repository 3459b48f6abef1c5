package app.selection

import android.app.Application
import android.widget.LinearLayout
import de.daldetra.android.meinsws.master.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The selection list inflates the app's own layout, packed by aapt, and finds its list in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectionListViewTest
{
    @Test
    fun inflatesItsLayout()
    {
        val view = SelectionListView(RuntimeEnvironment.getApplication())

        assertTrue(view.findViewById<LinearLayout>(R.id.list) is LinearLayout)
    }
}
