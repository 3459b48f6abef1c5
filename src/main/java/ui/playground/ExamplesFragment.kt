/*
 * Shows the examples menu as a dialog and wires each PrimaryButton in its layout to an
 * ExampleClickListener carrying a fixed index. The listener, not this class, decides whether a
 * press opens another example dialog on top of this screen or dismisses this screen and navigates.
 * This fragment only supplies itself as owner and picks the index per button.
 */
package ui.playground

import android.os.Bundle
import android.view.View
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import app.ui3.BaseDialogFragment
import com.androidplot.util.PixelUtils
import de.daldetra.android.meinsws.master.R

class ExamplesFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_examples
    override val title = "Examples"

    /**
     * The base implementation runs first, then one listener is attached per button. Each lookup
     * uses a safe call, so a button id missing from the layout is skipped rather than throwing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initializes androidplot's PixelUtils with this fragment's context each time the view is
        // created, before any listener is attached.
        PixelUtils.init(context)

        // Component buttons use the dialog indices 0, 2, 9, 10, 12, 13, 14 and 15, so their
        // examples open without closing this screen.
        view.findViewById<PrimaryButton>(R.id.text_view)?.setOnClickListener(ExampleClickListener(this, 0))
        view.findViewById<PrimaryButton>(R.id.button)?.setOnClickListener(ExampleClickListener(this, 2))
        view.findViewById<PrimaryButton>(R.id.input)?.setOnClickListener(ExampleClickListener(this, 9))
        view.findViewById<PrimaryButton>(R.id.card)?.setOnClickListener(ExampleClickListener(this, 10))
        view.findViewById<PrimaryButton>(R.id.input_fields)?.setOnClickListener(ExampleClickListener(this, 12))
        view.findViewById<PrimaryButton>(R.id.hero)?.setOnClickListener(ExampleClickListener(this, 13))
        view.findViewById<PrimaryButton>(R.id.switch_button)?.setOnClickListener(ExampleClickListener(this, 14))
        view.findViewById<PrimaryButton>(R.id.list)?.setOnClickListener(ExampleClickListener(this, 15))
        // The hogan buttons' indices do not follow their numbers; each is chosen so the listener
        // reaches the matching FRAGMENT_HOGAN_EXAMPLE_n, e.g. 16 here resolves to
        // FRAGMENT_HOGAN_EXAMPLE_1.
        view.findViewById<PrimaryButton>(R.id.hogan_example_1_button)?.setOnClickListener(ExampleClickListener(this, 16))
        view.findViewById<PrimaryButton>(R.id.hogan_example_2_button)?.setOnClickListener(ExampleClickListener(this, 17))
        view.findViewById<PrimaryButton>(R.id.hogan_example_3_button)?.setOnClickListener(ExampleClickListener(this, 11))
        view.findViewById<PrimaryButton>(R.id.hogan_example_4_button)?.setOnClickListener(ExampleClickListener(this, 18))
        view.findViewById<PrimaryButton>(R.id.hogan_example_5_button)?.setOnClickListener(ExampleClickListener(this, 19))
        view.findViewById<PrimaryButton>(R.id.hogan_example_6_button)?.setOnClickListener(ExampleClickListener(this, 20))
        view.findViewById<PrimaryButton>(R.id.hogan_example_7_button)?.setOnClickListener(ExampleClickListener(this, 21))
        view.findViewById<PrimaryButton>(R.id.hogan_example_8_button)?.setOnClickListener(ExampleClickListener(this, 22))
        view.findViewById<PrimaryButton>(R.id.hogan_example_9_button)?.setOnClickListener(ExampleClickListener(this, 23))
        view.findViewById<PrimaryButton>(R.id.hogan_example_10_button)?.setOnClickListener(ExampleClickListener(this, 24))
        // Index 25 has no branch of its own and falls to the listener's else case, which navigates
        // to FRAGMENT_HOGAN_EXAMPLE_11.
        view.findViewById<PrimaryButton>(R.id.hogan_example_11_button)?.setOnClickListener(ExampleClickListener(this, 25))
        // Index 1 and indices 3 through 8 cover examples 12 through 18.
        view.findViewById<PrimaryButton>(R.id.hogan_example_12_button)?.setOnClickListener(ExampleClickListener(this, 1))
        view.findViewById<PrimaryButton>(R.id.hogan_example_13_button)?.setOnClickListener(ExampleClickListener(this, 3))
        view.findViewById<PrimaryButton>(R.id.hogan_example_14_button)?.setOnClickListener(ExampleClickListener(this, 4))
        view.findViewById<PrimaryButton>(R.id.hogan_example_15_button)?.setOnClickListener(ExampleClickListener(this, 5))
        view.findViewById<PrimaryButton>(R.id.hogan_example_16_button)?.setOnClickListener(ExampleClickListener(this, 6))
        view.findViewById<PrimaryButton>(R.id.hogan_example_17_button)?.setOnClickListener(ExampleClickListener(this, 7))
        view.findViewById<PrimaryButton>(R.id.hogan_example_18_button)?.setOnClickListener(ExampleClickListener(this, 8))
    }
}
