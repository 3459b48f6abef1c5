/*
 * Packs a page's image, title, text, layout, optional button and optional image height into the
 * arguments Bundle of a new InfoFragment, which reads them back under the same keys.
 */
package tutorial

import android.os.Bundle
import java.io.Serializable
import de.daldetra.android.meinsws.master.R

/**
 * Builds tutorial pages ([InfoFragment]) from their image, title and text.
 */
object TutorialSlides {
    fun create(imageRes: Int, title: String, info: String, button: Serializable?, maxImageHeight: Int?): InfoFragment =
        InfoFragment().apply {
            arguments = Bundle().apply {
                putInt(InfoFragment.ARG_KEY_IMAGE_RES_ID, imageRes)
                putString(InfoFragment.ARG_KEY_TITLE, title)
                putString(InfoFragment.ARG_KEY_INFO, info)
                putInt(InfoFragment.ARG_KEY_LAYOUT, R.layout.fragment_view_pager_tutorial)
                // A null height leaves the key out, while BUTTON is put even when null.
                maxImageHeight?.let { putInt("IMAGE_MAX_HEIGHT", it) }
                putSerializable("BUTTON", button)
            }
        }
}
