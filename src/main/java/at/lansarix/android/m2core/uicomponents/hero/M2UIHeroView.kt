package at.lansarix.android.m2core.uicomponents.hero

import android.content.Context
import android.util.AttributeSet
import app.widget.HeroElementButtonItem
import app.widget.HeroElementColoredTextItem
import app.widget.HeroElementHeroIconItem
import app.widget.HeroElementHeroTextItem
import app.widget.HeroElementInfoTextItem
import app.widget.HeroElementItem
import app.widget.HeroElementSubheadlineItem
import app.widget.HeroElementSumItem
import app.widget.HeroElementView

/**
 * A specialized version of the [HeroElementView] for use in M² environments.
 *
 * @constructor Creates a new instance
 */
class M2UIHeroView(context: Context, attrs: AttributeSet? = null) : HeroElementView(context, attrs, 0)
{

  /**
   * Holds the title
   */
  var title: Any? = null
    /**
     * Update the title text
     *
     * @param value The new value
     */
    set(value)
    {
      // The backing field must be set first, because the next line reads the new value back
      // through the getter; swapping them would build the caption from the previous title.
      field = value
      // A new item replaces the old one rather than changing it, so getItems() returns it on its
      // next call.
      this.caption = HeroElementHeroTextItem(this.title)
      renderItems()
    }

  /**
   * Holds the subtitle
   */
  var subtitle: Any? = null
    /**
     * Update the subtitle text
     *
     * @param value The new value
     */
    set(value)
    {
      field = value
      // Same order as the title setter: store the value first, then build the item from it.
      this.subtitleView = HeroElementSubheadlineItem(this.subtitle)
      renderItems()
    }

  /**
   * Holds the image
   */
  var image: Any? = null

  /**
   * Holds the badge
   */
  var badge: Any? = null

  /**
   * The corresponding hero element item
   */
  var header = HeroElementHeroIconItem(null, null)

  /**
   * The corresponding hero element item
   */
  private var caption = HeroElementHeroTextItem(null)

  /**
   * The corresponding hero element item
   */
  private var subtitleView = HeroElementSubheadlineItem(null)

  /**
   * The corresponding hero element item
   */
  var detail = HeroElementInfoTextItem(null, null)

  /**
   * The corresponding hero element item
   */
  var footer = HeroElementColoredTextItem(null, null)

  /**
   * The corresponding hero element item
   */
  var actions = HeroElementSumItem(null)

  /**
   * The corresponding hero element item
   */
  var progress = HeroElementButtonItem(null, null)

  /**
   * {@inheritDoc}
   */
  override var items: List<HeroElementItem>
  get()
  {
    // Built fresh on every call from the current item fields, so items replaced by the setters are
    // included.
    return listOf(
      this.header
      , this.caption
      , this.subtitleView
      , this.detail
      , this.footer
      , this.actions
      , this.progress
    )
  }
  // The items always come from the item fields above.
  set(value) {}
}
