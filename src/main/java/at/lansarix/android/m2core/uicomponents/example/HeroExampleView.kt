/*
 * A sample view that inflates the hero example layout and then walks its hero_full M2UIHeroView
 * through a scripted series of changes: title, header icon, subtitle, detail, footer, stepper
 * actions, progress button and header click. Each element item is rebuilt from one new value plus
 * the field of the current item that should stay. Nothing is configured when the layout has no
 * hero_full view.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.example.ui.CallbackLambda
import app.example.ui.ContextClickListener

import app.widget.HeroElementButtonItem
import app.widget.HeroElementColoredTextItem
import app.widget.HeroElementHeroIconItem
import app.widget.HeroElementInfoTextItem
import app.widget.HeroElementSumItem
import app.widget.NumberStepperView

import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView

import de.daldetra.android.meinsws.master.R

class HeroExampleView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.v_hero_example, this, true)
            .findViewById<M2UIHeroView>(R.id.hero_full)
        if (view != null) {
            // 1. Test title
            view.title = "Test"
            // 2. Test Header
            view.header = HeroElementHeroIconItem(
                R.drawable.ic_status_bad_144dp,
                view.header.heroIconOnClickListener
            )
            // Assigning a property alone does not redraw; renderItems follows every change.
            view.renderItems()
            // 3. Test description
            view.subtitle = "This is some subheadline. This is some subheadline. This is some subheadline."
            // 4. Test detail
            // 4.1 test infotext
            view.detail = HeroElementInfoTextItem(
                R.drawable.ic_status_good_24dp,
                view.detail.infoText
            )
            view.renderItems()
            view.image = "Info text"
            // Reading view.detail.infoIcon carries over the icon set one step earlier, so only the
            // info text changes.
            view.detail = HeroElementInfoTextItem(
                view.detail.infoIcon,
                "Info text"
            )
            view.renderItems()
            // 4.2 test footer
            view.footer = HeroElementColoredTextItem(
                R.drawable.ic_status_good_24dp,
                view.footer.coloredText
            )
            view.renderItems()
            view.badge = "Colored info text"
            // Reading view.footer.coloredIcon keeps the status icon from the previous footer while
            // the colored text is replaced.
            view.footer = HeroElementColoredTextItem(
                view.footer.coloredIcon,
                "Colored info text"
            )
            view.renderItems()
            // 5. Test actions
            // 5.1 test plus minus
            val stepper = NumberStepperView(context).also {
                // Each value is passed to CallbackLambda.TRUE_RETURNING, and its result, cast to
                // Boolean, is the validator's answer; a non-Boolean result makes the cast throw.
                it.valueValidator = { value -> CallbackLambda.TRUE_RETURNING(value) as Boolean }
                it.setValue(0.0, false)
            }
            // The stepper is configured fully in also before being wrapped, so the sum item
            // receives it with its validator and starting value of 0.0 already set.
            view.actions = HeroElementSumItem(
                stepper
            )
            view.renderItems()
            // 6. Test progress
            // 6.1 test button
            view.progress = HeroElementButtonItem(
                "Primary button",
                view.progress.listener
            )
            // The button text is set first with the existing listener; the next step keeps this
            // text and swaps in a ContextClickListener.
            view.renderItems()
            // 6.2 test button icon
            view.progress = HeroElementButtonItem(
                view.progress.buttonText,
                ContextClickListener(context, 1)
            )
            view.renderItems()
            // test header click
            view.header = HeroElementHeroIconItem(
                view.header.heroIcon,
                ContextClickListener(context, 2)
            )
            // After this final render, the header shows the icon from step 2 together with the
            // ContextClickListener built with 2.
            view.renderItems()
        }
    }

}
