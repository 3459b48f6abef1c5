/*
 * Setup fragment that, after the inherited view setup, makes zoomImage as tall as it is wide, and
 * leaves the view alone when zoomImage is null.
 */
package app.example.ui

import android.os.Bundle
import android.view.View
import app.ui3.FirstTimeSetupFragment

class ContentFragmentF : FirstTimeSetupFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Make the image square: height follows the measured width
        zoomImage?.let { img ->
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // Unspecified specs measure the image at its own content size, so the width used does
            // not depend on the parent's constraints.
            img.measure(unspecified, unspecified)
            img.layoutParams.height = img.measuredWidth
        }
    }
}
