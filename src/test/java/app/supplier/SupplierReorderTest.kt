package app.supplier

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.app.ApplicationImpl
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
        val activity = SupplierEditor.open(listOf(
            hashMapOf("id" to 1, "title" to "Strom sparen", "isSmall" to true, "openUrl" to "https://example.org/sparen", "icon" to "info", "order" to 0),
            hashMapOf("id" to 2, "title" to "Tipps für den Alltag", "isSmall" to true, "openUrl" to "https://example.org/tipps", "icon" to "info", "order" to 1)))
        val fragment = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<SupplierListFragment>().single()
        val recycler = fragment.getRecyclerView()!!
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        val first = recycler.findViewHolderForAdapterPosition(0)!!

        // as ItemTouchHelper calls its callback for a long press, a move and the release
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(recycler, first, recycler.findViewHolderForAdapterPosition(1)!!)
        AppStart.idle()
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        callback.clearView(recycler, first)
        AppStart.idle()

        val stored = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value!!.data!!
        assertEquals(listOf("Tipps für den Alltag", "Strom sparen"), stored.sortedBy { it.order }.map { it.title })
    }
}
