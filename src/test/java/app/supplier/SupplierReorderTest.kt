package app.supplier

import androidx.recyclerview.widget.ItemTouchHelper
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** In edit mode a tile dragged onto the next one takes its place, and the tile store keeps the new order. */
@RunWith(AppTestRunner::class)
class SupplierReorderTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun draggedTileTakesTheNextPlace()
    {
        val titles = (1..30).map { "Kachel $it" }
        val activity = SupplierEditor.open(titles.mapIndexed { index, title ->
            hashMapOf("id" to index + 1, "title" to title, "isSmall" to true, "openUrl" to "https://example.org/$index", "icon" to "info", "order" to index) })
        drag(activity, 0)
        assertEquals(listOf("Kachel 2", "Kachel 1") + titles.drop(2), storedTitles())
        // further down, the stored order is the tile's place in the whole list, not among the tiles on screen
        drag(activity, 28)
        assertEquals(listOf("Kachel 2", "Kachel 1") + titles.subList(2, 28) + listOf("Kachel 30", "Kachel 29"), storedTitles())
    }

    /** Drags the tile at [position] onto the next one, as ItemTouchHelper calls its callback for a long press, a move and the release. */
    private fun drag(activity: MainActivityImpl, position: Int)
    {
        val fragment = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<SupplierListFragment>().single()
        val recycler = fragment.getRecyclerView()!!
        // both tiles on screen
        recycler.scrollToPosition(position)
        AppStart.idle()
        recycler.scrollToPosition(position + 1)
        AppStart.idle()
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val first = recycler.findViewHolderForAdapterPosition(position)!!

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(recycler, first, recycler.findViewHolderForAdapterPosition(position + 1)!!)
        AppStart.idle()
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        callback.clearView(recycler, first)
        AppStart.idle()
    }

    private fun storedTitles() = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value!!.data!!
        .sortedBy { it.order }.map { it.title }
}
