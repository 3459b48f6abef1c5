/*
 * Checks the e-bike FAQ's question list, its search and the answer screen; each test first reaches
 * the FAQ through openFaq. openFaq scrolls the home tile grid to its end, clicks "Mobilität" and
 * then the first "Häufige Fragen" card. click searches the view tree depth-first for a shown
 * TextView with the given text and clicks its nearest clickable ancestor; textView returns the
 * first TextView with that text, shown or not.
 */
package app.faq2

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import grid.HomeScreenTilesFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The e-bike FAQ, reached from the home tile "Mobilität": its questions, the search and an answer. */
@RunWith(AppTestRunner::class)
class FaqListFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun openFaq(): MainActivityImpl
    {
        val activity = AppStart.launch()
        // single() fails unless there is exactly one HomeFragment holding exactly one
        // HomeScreenTilesFragment.
        val recycler = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeScreenTilesFragment>().single().recycler
        // A RecyclerView only has views for laid-out positions, so the grid is scrolled to its
        // last item before click looks for the "Mobilität" tile.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        AppStart.idle()
        // click returns false when no shown TextView matches, so a missing tile fails here.
        assertTrue(click(activity.window.decorView, "Mobilität"))
        AppStart.idle()
        // the first "Häufige Fragen" card is the e-bikes' one
        assertTrue(click(activity.window.decorView, "Häufige Fragen"))
        AppStart.idle()
        return activity
    }

    /** The FAQ lists its questions; a search shows the matching sentences, the query highlighted. */
    @Test
    fun faqListsQuestionsAndFindsTheSearchedText()
    {
        val activity = openFaq()
        assertTrue(AppStart.texts(activity).toString(),
            AppStart.texts(activity).containsAll(listOf("Wann kann ich laden?", "Was kostet das Laden?")))

        val search = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)!!
        // Passing the toolbar's search item to onOptionsItemSelected runs the activity's handling
        // as a tap would.
        activity.onOptionsItemSelected(search)
        (search.actionView as SearchView).setQuery("Schuko", false)
        AppStart.idle()
        val results = activity.findViewById<RecyclerView>(R.id.searchRecycler)!!
        assertTrue(results.isShown)
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Welche Steckdosen sind geeignet?" in texts && "Geeignet sind Ladegeräte mit Schuko-Stecker." in texts)
        // The question list is hidden while results show, so a list-only question must be absent.
        assertTrue("Wann kann ich laden?" !in texts)
        val match = textView(results, "Geeignet sind Ladegeräte mit Schuko-Stecker.")!!.text as Spanned
        // Any span counts; its presence is what marks the query as highlighted in the matching
        // sentence.
        assertTrue(match.getSpans(0, match.length, Any::class.java).isNotEmpty())
    }

    /** A question opens its answer. */
    @Test
    fun questionOpensItsAnswer()
    {
        val activity = openFaq()
        assertTrue(click(activity.window.decorView, "Wann kann ich laden?"))
        AppStart.idle()
        // isResumed picks the answer screen as the active fragment, not one only kept on the back
        // stack.
        assertTrue(activity.supportFragmentManager.fragments.any { it is FaqDetailFragment && it.isResumed })
        assertTrue(AppStart.texts(activity).toString(), "Die Ladestationen sind rund um die Uhr nutzbar." in AppStart.texts(activity))
    }

    // Unlike click, this ignores visibility and stops at the first match in depth-first order.
    private fun textView(root: View, text: String): TextView? = when
    {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            // The first matching TextView decides the result: if neither it nor any ancestor has a
            // click listener, false is returned without trying later matches.
            return (v ?: root).performClick()
        }
        // Children are tried in order and the search stops at the first successful click.
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
