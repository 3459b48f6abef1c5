/*
 * Builds the rows of the hero area from a list of item objects. Each renderItems call clears the
 * holder layout inflated in the constructor, then inflates one row layout per item, chosen by the
 * item's class, fills it and appends it to the holder. An item whose main value is null adds no
 * row, and info and colored items also need an icon. Each row's padding view is shown except on
 * the item at the list's last index. Setting items alone changes nothing on screen until
 * renderItems is called.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.prefs.toDisplayString
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import at.lansarix.android.m2core.uicomponents.textview.HeadlineSuperTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextViewNoPadding
import de.daldetra.android.meinsws.master.R

/**
 * A class representing a UI element in the hero area
 */
open class HeroElementView : FrameLayout
{
  /**
   * The items
   */
  open var items : List< HeroElementItem > = emptyList()

  // Delegates to the full constructor with no attributes and the default style attribute of 0.
  constructor(context : Context) : this(context, null)

  // The shared layout is inflated attached to this frame, so the holder looked up later is a child
  // of this view.
  constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int = 0) : super(context, attrs, defStyleAttr)
  {
    LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element, this, true)
  }

  /**
   * Gets the holder for all the elements
   *
   * @return the holder for all the elements
   */
  val holder : LinearLayout?
    get()
    {
      // Looked up on every access, not cached; null if the layout has no view with this id.
      return this.findViewById(R.id.holder)
    }

  /**
   * Renders the items
   */
  fun renderItems() : Unit
  {
    // Clearing first makes rendering repeatable: calling renderItems twice with the same items
    // shows each row once, not twice.
    this.holder?.removeAllViews()
    // isLastItem compares against the list's last index, not the last row added. With three items
    // only index 2 hides its padding, and if that item adds no row because of a null value, the
    // row for index 1 keeps its padding.
    items.forEachIndexed { index : Int, item : HeroElementItem ->

      val isLastItem : Boolean = (items.lastIndex == index)

      // Branches are tested in order and the first matching class wins; an item of any other
      // subclass adds nothing.
      when { // Image type
        ((item is HeroElementHeroIconItem) == true) -> {

          if((item.heroIcon != null) == true) {
            // The row is inflated with attachToRoot false and then appended, so it lands after
            // earlier rows; if holder is null the row is built but never shown.
            val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_image, holder, false).also { holder?.addView(it) }
            val heroIcon = view.findViewById< ImageView >(R.id.hero_icon)

            heroIcon?.apply {
              this.visibility = View.VISIBLE
            }

            view.findViewById< View >(R.id.hero_icon_padding)?.apply {
              this.visibility = if(isLastItem.not()) {
                View.VISIBLE
              } else {
                View.GONE
              }
            }

            heroIcon?.apply {
              // The !! cannot throw here because the null check above already passed.
              this.setImageResource(item.heroIcon!!)
            }

            // A listener is set only when one is given, so a null listener leaves the icon's click
            // handling as inflated.
            item.heroIconOnClickListener?.apply {
              heroIcon?.apply {
                this.setOnClickListener(item.heroIconOnClickListener)
              }
            }
          }

        } // Image type

        // Headline type
        ((item is HeroElementHeroTextItem) == true) -> {

          // As with icons, a null headline adds no row at all rather than an empty one.
          if((item.heroText != null) == true) {
            val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_headline, holder, false).also { holder?.addView(it) }
            val heroText : HeadlineSuperTextView? = view.findViewById(R.id.hero_text)

            heroText?.apply {
              this.visibility = View.VISIBLE
              this.text = item.heroText.toDisplayString()
            }

            view.findViewById< View >(R.id.hero_text_padding)?.apply {
              this.visibility = if(isLastItem.not()) {
                View.VISIBLE
              } else {
                View.GONE
              }
            }

          }

        } // Headline type

        // Sub headline type
        ((item is HeroElementSubheadlineItem) == true) -> {

          if((item.subHeadlineText != null) == true) {
            val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_sub_headline, holder, false).also { holder?.addView(it) }
            val subHeadlineText : SubheadlineTextView? = view.findViewById(R.id.sub_headline_text)

            subHeadlineText?.apply {
              this.visibility = View.VISIBLE
              this.text = item.subHeadlineText.toDisplayString()
            }

            view.findViewById< View >(R.id.sub_headline_padding)?.apply {
              this.visibility = if(isLastItem.not()) {
                View.VISIBLE
              } else {
                View.GONE
              }
            }

          }

        } // Sub headline type

        ((item is HeroElementInfoTextItem) == true) -> {

          // Info rows need both text and icon; if either is null, nothing is added for this item.
          if((item.infoText != null) == true) {

            if((item.infoIcon != null) == true) {
              val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_info_text, holder, false).also { holder?.addView(it) }

              view.findViewById< LinearLayout >(R.id.info_holder)?.apply {
                this.visibility = View.VISIBLE
              }

              view.findViewById< View >(R.id.info_padding)?.also {
                it.visibility = if(isLastItem.not()) {
                  View.VISIBLE
                } else {
                  View.GONE
                }
              }

              view.findViewById< SubheadlineTextView >(R.id.info_text)?.also {
                it.setText(item.infoText.toDisplayString())
              }

              // Unlike the colored row, the info row sets text and icon on two separate views.
              view.findViewById< ImageView >(R.id.info_icon)?.apply {
                this.setImageResource(item.infoIcon!!)
              }

            }

          }

        } // Info-Text-Type

        // Colored-Info-Text-Type
        ((item is HeroElementColoredTextItem) == true) -> {

          if((item.coloredText != null) == true) {

            // Colored rows also need both text and icon; with either one null the item is skipped.
            if((item.coloredIcon != null) == true) {
              val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_colored_text, holder, false).also { holder?.addView(it) }

              view.findViewById< LinearLayout >(R.id.colored_info_holder)?.apply {
                this.visibility = View.VISIBLE
              }

              view.findViewById< View >(R.id.colored_info_padding)?.also {
                it.visibility = if(isLastItem.not()) {
                  View.VISIBLE
                } else {
                  View.GONE
                }
              }

              // The colored row puts text and icon into the single TextLinkTextViewNoPadding view.
              view.findViewById< TextLinkTextViewNoPadding >(R.id.colored_info_text)?.apply {
                this.showText(item.coloredText.toDisplayString())
                this.setIconResource(item.coloredIcon!!)
              }

            }

          }

        } // Colored-Info-Text-Type

        // Sum type
        ((item is HeroElementSumItem) == true) -> {

          // The stepper passed in the item is reused as is; only its surrounding row is inflated.
          if((item.view != null) == true) {
            val view : View = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_sum_view, holder, false).also { holder?.addView(it) }
            val sumViewHolder : FrameLayout? = view.findViewById(R.id.sum_view_holder)

            sumViewHolder?.apply {
              this.removeAllViews()
              val viewToBeAdded : NumberStepperView = item.view
              // A view can have only one parent, and removing the old rows from the holder leaves
              // the stepper inside its previous row's frame, so it is detached first; otherwise
              // addView throws IllegalStateException on a re-render.
              run {
                (viewToBeAdded.parent as? ViewGroup)?.apply {
                  this.removeView(viewToBeAdded)
                }
              }
              this.addView(viewToBeAdded)
              this.visibility = View.VISIBLE
            }

            view.findViewById< View >(R.id.sum_view_padding)?.apply {
              this.visibility = if(isLastItem.not()) {
                View.VISIBLE
              } else {
                View.GONE
              }
            }

          }
        } // Sum type

        // Button type
        ((item is HeroElementButtonItem) == true) -> {

          // No padding view is toggled for button rows, so isLastItem has no effect on them.
          if((item.buttonText != null) == true) {

            val button = LayoutInflater.from(context).inflate(R.layout.v_m2ui_hero_element_button, holder, false).also { holder?.addView(it) }.findViewById< PrimaryButton >(R.id.button)

            button?.apply {
              this.text = item.buttonText.toDisplayString()
              this.visibility = View.VISIBLE
              // A null listener is passed on as is and clears any click listener on the button.
              this.setOnClickListener(item.listener)
            }

          }

        } // Button type

      }

    }
  }
}
