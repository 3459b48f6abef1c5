/*
 * Shows one tutorial page built from its arguments: a layout id, an image resource, an optional
 * maximum image height, a title and HTML info text. onCreateView inflates the layout and bindViews
 * fills it. On a configuration change the children of the current root are removed, and a fresh
 * inflation of the same layout is bound and added inside it, so the root view itself is kept.
 */
package tutorial

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.HtmlFormatter
import de.daldetra.android.meinsws.master.R

open class InfoFragment : Fragment() {

    private fun bindViews(view: View) {
        val img =
            view.findViewById<ImageView>(R.id.imageView)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val info = view.findViewById<TextView>(R.id.tvInfo)
        val bundle = arguments
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing.
            img.setImageResource(bundle.getInt(ARG_KEY_IMAGE_RES_ID))
            if (bundle.containsKey(ARG_KEY_IMG_MAX_HEIGHT)) {
                // Applied only when the key is present, so otherwise the layout's own limit stays.
                img.maxHeight = bundle.getInt(ARG_KEY_IMG_MAX_HEIGHT)
            }
            title.text = bundle.getString(ARG_KEY_TITLE)
            // Missing info text becomes an empty string before HTML formatting.
            val text = bundle.getString(ARG_KEY_INFO) ?: ""
            info.text = HtmlFormatter.formatHtml(text)
            val button = view.findViewById<View>(R.id.button)
            button?.let {
                if (button is Button) {
                    bundle.getSerializable(ARG_KEY_BUTTON)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val bundle = arguments
        val layoutId = bundle?.getInt(ARG_KEY_LAYOUT) ?: R.layout.fragment_view_pager_tutorial
        val view: View = inflater.inflate(layoutId, container, false)
        bindViews(view)
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val inflater = LayoutInflater.from(activity)

        // Reload the layout
        view?.run {
            // Assumes the root from onCreateView is a ViewGroup; any other view type throws here.
            val view: ViewGroup = this as ViewGroup
            view.removeAllViewsInLayout()
            val bundle = arguments
            val layoutId = bundle?.getInt(ARG_KEY_LAYOUT) ?: R.layout.fragment_view_pager_tutorial
            // The parent supplies layout params, but the view is attached by addView below.
            val newView = inflater.inflate(layoutId, view, false)
            bindViews(newView)
            view.addView(newView)
        }
    }

    companion object {
        // Argument keys
        const val ARG_KEY_TITLE = "TITLE"
        const val ARG_KEY_INFO = "INFO"
        const val ARG_KEY_IMAGE_RES_ID = "IMAGE_NAME"
        /**
         * Private, so only code within InfoFragment can name these two keys.
         */
        private const val ARG_KEY_IMG_MAX_HEIGHT = "IMAGE_MAX_HEIGHT"
        private const val ARG_KEY_BUTTON = "BUTTON"
        const val ARG_KEY_LAYOUT = "LAYOUT"
    }
}
