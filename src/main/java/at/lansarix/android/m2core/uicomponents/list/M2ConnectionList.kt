package at.lansarix.android.m2core.uicomponents.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.UiUtils
import app.selection.StationLabel
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import de.daldetra.android.meinsws.master.R

/**
 * Displays a title with an icon and a list of colored labels.
 *
 * @constructor Creates a new instance
 */
class M2ConnectionList(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs)
{
  /**
   * Holds a reference to the main title label.
   */
  private val titleView: TextView?

  /**
   * Holds a reference to the icon image view, if any.
   */
  private val iconView: ImageView?

  /**
   * Holds a reference to the list view to host the different labels
   */
  private val listView: LinearLayout?

  /**
   * Initialize the view and be done with it.
   */
  init
  {
    // With attachToRoot set, inflate returns this view itself, so the lookups below search the
    // inflated children.
    val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
      .inflate(R.layout.v_m2connection_list_view, this, true)
    titleView = view.findViewById(R.id.title)
    iconView = view.findViewById(R.id.icon)
    listView = view.findViewById(R.id.text_list)
  }

  /**
   * Use the provided title and labels to populate the view.
   *
   * @param title The title of the element
   * @param data The labels to display
   */
  fun setContent(title: String?, data: List<StationLabel>)
  {
    this.titleView?.text = UiUtils.toDisplayString(title)
    // The icon is always shown with the same square drawable, whatever the data holds.
    this.iconView?.visibility = ImageView.VISIBLE
    this.iconView?.setImageResource(R.drawable.square)
    this.listView?.let()
    {
      // Cleared first, so repeated calls replace the labels instead of appending them; an empty
      // list leaves it empty.
      it.removeAllViews()
      data.forEach()
      {
        label ->
        val labelView = SubheadlineTextView(context)
        labelView.text = UiUtils.toDisplayString(label.text)
        // label.color is resolved as a color resource ID, not used as a raw color value.
        labelView.setTextColor(resources.getColor(label.color))
        it.addView(labelView)
      }
    }
  }
}
