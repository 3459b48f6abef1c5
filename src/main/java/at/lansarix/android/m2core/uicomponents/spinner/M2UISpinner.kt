package at.lansarix.android.m2core.uicomponents.spinner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import de.daldetra.android.meinsws.master.R

/**
 * This control is a stylized "spinner" control for use with M² applications, which consists of a label and a button
 * element that opens up a selection dialog/menu upon click.
 *
 * @constructor Creates a new instance
 *
 * @param context The context to create the control in
 * @param attrs The optional attributes
 */
public class M2UISpinner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0)
{
  /**
   * The currently selected item in the items list
   */
  var selectedIndex = 0
    private set

  /**
   * The items to display in the spinner
   */
  var items: List<String>? = null
    private set

  /**
   * Placeholder text of the spinner
   */
  public var placeholder: String? = null

  /**
   * Selectable events are send to this listener
   */
  private var selectionListener: ((Int) -> Unit)? = null

  /**
   * The custom touch listener
   */
  public var touchListener: OnTouchListener? = null

  /**
   * Initialize the view and be done with it.
   */
  init
  {
    LayoutInflater.from(context).inflate(R.layout.v_m2ui_spinner_element, this, true)
  }

  /**
   * Applies the index picked in the selection dialog
   */
  private val onItemSelected: (Int) -> Unit = { index -> this.setSelectedIndex(index) }

  /**
   * Bind a given view to be pressable to show the selection dialog
   *
   * @param view The view to be bound
   */
  private fun bindClick(view: View)
  {
    view.isEnabled = this.isEnabled
    // Without a custom touch listener, a click opens a dialog listing the items, and the picked
    // position is passed on as the selected index.
    if (this.touchListener == null)
    {
      view.setOnClickListener()
      {
        // The dialog is built on each click from the current items, so setItems needs no
        // rebinding; null items give an empty dialog.
        AlertDialog.Builder(this.context)
          .setItems(this.items.orEmpty().toTypedArray()) { _, which -> this.onItemSelected(which) }
          .show()
      }
    }
    else if (this.isEnabled)
    {
      view.setOnTouchListener(this.touchListener)
    }
    else
    {
      // When disabled with a custom touch listener set, a no-op click listener replaces the dialog
      // opener.
      view.setOnClickListener {}
    }

  }

  /**
   * Set the new value for items list
   *
   * @param value The new value
   */
  public fun setItems(value: List<String>?)
  {
    this.items = value
    this.refresh()
  }

  /**
   * Set the selection listener to notify to
   *
   * @param value The functional callback to store
   */
  public fun setSelectionListener(value: ((Int) -> Unit)?)
  {
    this.selectionListener = value
    this.refresh()
  }

  /**
   * Select the given index
   *
   * @param index The index to select
   */
  public fun setSelectedIndex(index: Int)
  {
    // Negative indexes are ignored. There is no upper bound: an index past the end shows empty
    // text through getOrNull.
    if (index >= 0)
    {
      this.selectedIndex = index
      // Refreshed before notifying, so the listener sees the new text, and again afterwards in
      // case the listener changed the items or the state.
      this.refresh()
      if (this.selectionListener != null)
      {
        this.selectionListener?.invoke(index)
      }
      this.refresh()
    }
  }

  /**
   * Update the UI
   */
  public fun refresh()
  {
    this.findViewById<BodyTextView>(R.id.text)?.text = this.items?.getOrNull(this.selectedIndex)
    this.findViewById<View>(R.id.holder)?.let { this.bindClick(it) }
    this.findViewById<View>(R.id.text)?.let { this.bindClick(it) }
    this.findViewById<View>(R.id.image)?.let { this.bindClick(it) }
  }

  /**
   * A custom logic for behaviour when setting the enabled status
   *
   * @param value The value to set
   */
  override fun setEnabled(value: Boolean)
  {
    // super runs first, so bindClick inside refresh reads the new isEnabled value.
    super.setEnabled(value)
    this.findViewById<View>(R.id.text)?.isEnabled = value
    this.findViewById<ImageView>(R.id.image)?.let()
    {
      it.isEnabled = value
      if (value)
      {
        it.setImageResource(R.drawable.ic_arrow_right)
      }
      else {
        it.setImageResource(R.drawable.ic_arrow_right_disabled)
      }
    }
    this.refresh()
  }

  /**
   * Ensure that a touch listener can be set
   *
   * @param listener The listener to set
   */
  override fun setOnTouchListener(listener: OnTouchListener?)
  {
    // Stored so that refresh can hand it to the child views; the child views only pick it up at
    // the next refresh.
    super.setOnTouchListener(listener)
    this.touchListener = listener
  }
}
