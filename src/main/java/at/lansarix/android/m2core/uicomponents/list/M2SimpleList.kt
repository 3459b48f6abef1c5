package at.lansarix.android.m2core.uicomponents.list

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.prefs.HtmlFormatter
import app.prefs.UiUtils
import app.selection.GoListItem
import de.daldetra.android.meinsws.master.R

/**
 * Creates a new instance
 */
class M2SimpleList : FrameLayout
{
  /**
   * Holds the data of the list
   */
  private var listLayout: LinearLayout? = null

  /**
   * {@inheritDoc}
   */
  constructor(context: Context) : super(context)
  {
    this.inflateLayout(context)
  }

  /**
   * {@inheritDoc}
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  {
    this.inflateLayout(context)
  }

  /**
   * Set up the internal view based on the provided context.
   *
   * @param context The context to work on
   */
  private fun inflateLayout(context: Context)
  {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // attachToRoot is true, so inflate returns this view and the lookup finds the list inside the
    // inflated layout.
    this.listLayout = inflater.inflate(R.layout.v_m2simple_list_view, this, true).findViewById(R.id.list)
  }

  /**
   * Re-populate the layout from the given data
   *
   * @param data The array of items to populate the layout with
   * @param bigSpacerAfterLast `true` if a big spacer element is to be added after the last element, `false` otherwise.
   * @param layoutId The optional (id of the) layout, <code>null</code> for the default item layout.
   * @param withSplitter Boolean value if the icon splitter for the element should be rendered
   */
  public fun populate(data: List<GoListItem>, bigSpacerAfterLast: Boolean, layoutId: Int?, withSplitter: Boolean)
  {
    val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    this.listLayout?.removeAllViews()
    // An explicit layoutId always wins; withSplitter only chooses between the two default layouts
    // when layoutId is null.
    val layout = layoutId ?: (if (withSplitter)
    {
      R.layout.v_m2simple_list_with_splitter_item_view
    }
    else
    {
      R.layout.v_m2simple_list_item_view
    })
    data.forEachIndexed()
    { index: Int, item: GoListItem ->
      val itemView = inflater.inflate(layout, null, false)
      val iconView = itemView.findViewById<ImageView>(R.id.icon)
      item.icon.let()
      {
        // A null or 0 icon means no icon, since 0 is never a valid resource ID. The splitter
        // lookup is null-safe, so layouts without it still work.
        if (it == null || it == 0)
        {
          iconView.visibility = View.GONE
          itemView.findViewById<View>(R.id.icon_spliter)?.visibility = View.GONE
        }
        else {
          iconView.visibility = View.VISIBLE
          itemView.findViewById<View>(R.id.icon_spliter)?.visibility = View.VISIBLE
          iconView.setImageResource(it)
          // iconColor is a color resource ID; when it is null, no tint is set here.
          item.iconColor?.let()
          {
            iconView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, it))
          }
        }
      }
      itemView.findViewById<TextView>(R.id.title).apply()
      {
        this.text = HtmlFormatter.formatHtml(UiUtils.toDisplayString(item.title))
        item.titleTextColor?.let()
        {
          this.setTextColor(context.getColor(it))
        }
      }
      itemView.findViewById<TextView>(R.id.text)?.apply()
      {
        this.text = HtmlFormatter.formatHtml(UiUtils.toDisplayString(item.text))
        item.textColor?.let()
        {
          // Inside apply, this is the TextView, hence the qualified this for the list's resources.
          this.setTextColor(this@M2SimpleList.resources.getColor(it))
        }
      }
      // Only the last item swaps to the big spacer, and only when bigSpacerAfterLast is set. For
      // example, with 3 items and the flag set, items 0 and 1 get spacer and item 2 gets
      // big_spacer.
      if (index == data.lastIndex && bigSpacerAfterLast)
      {
        itemView.findViewById<View>(R.id.spacer).visibility = View.GONE
        itemView.findViewById<View>(R.id.big_spacer).visibility = View.VISIBLE
      }
      else {
        itemView.findViewById<View>(R.id.spacer).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.big_spacer).visibility = View.GONE
      }
      this.listLayout?.addView(itemView)
    }
  }
}
