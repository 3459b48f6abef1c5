/*
 * Dispatches one click to one of three behaviours chosen by mode: navigating a card list to the
 * display-code editor, showing a toast, or making a selection in a selection list. The same item
 * ID is passed as a navigation argument, shown in the toast text, or used as a list index.
 */
package app.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.list.FragmentId
import app.selection.SelectionListView

class ItemClickListener(private val target: Any?, private val itemId: Int, private val mode: Int) : View.OnClickListener
{
  override fun onClick(view: View?)
  {
    when (mode)
    {
      0 ->
      {
        val fragment = target as CardListFragment
        // The item ID reaches the editor under the "id" bundle key.
        fragment.navigate(FragmentId.FRAGMENT_M2GO_DISPLAY_CODE_EDIT, Bundle().apply { putInt("id", itemId) })
      }

      1 ->
      {
        val ctx = target as Context
        Toast.makeText(ctx, "Item $itemId clicked", Toast.LENGTH_SHORT).show()
      }

      else ->
      {
        val control = target as SelectionListView
        val array = control.items
        // Only an enabled list clears earlier selections, so a disabled one can end up with
        // several items selected and visible.
        if (control.enabled)
        {
          for (item in array)
          {
            item.selected = false
          }
        }
        // An ID outside the list selects nothing, but visibility is still synced.
        val item = array.getOrNull(itemId)
        if (item != null)
        {
          item.selected = true
        }
        for (v in array)
        {
          val iv = v.view
          if (iv != null)
          {
            if (v.selected)
            {
              iv.setVisibility(View.VISIBLE)
            }
            else
            {
              // INVISIBLE keeps the view's layout space, so rows don't shift when the selection
              // changes.
              iv.setVisibility(View.INVISIBLE)
            }
          }
        }
      }
    }
  }
}
