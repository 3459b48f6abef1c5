/*
 * Zoom dialog variant whose layout adds a text view, filled from the text field once the base
 * class has set up toolbar and image.
 */
package app.ui3

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import de.daldetra.android.meinsws.master.R

class ZoomTextDialogFragment : ZoomDialogFragment() {

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        if(savedInstanceState != null)
        {
            imageId = savedInstanceState.getInt("imageId")
        }

        // super.onCreateView is not called, so this layout replaces the plain zoom layout rather
        // than adding to it.
        return inflater.inflate(R.layout.dialog_master_layout, container, false).apply {
            inflater.inflate(R.layout.dialog_zoom_with_text,
                    findViewById<RelativeLayout>(R.id.contentContainer), true)
        }
    }

    /**
     * Not written to the saved state, so after recreation it is null and the text view is cleared.
     */
    internal var text: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<TextView?>(R.id.zoomDialogText))?.let { it.text = text }
    }
}
