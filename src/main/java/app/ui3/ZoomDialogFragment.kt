/*
 * Dialog that shows one image in a zoomable view under a toolbar whose close button uses
 * ActionClickListener action 0. The image comes from the bitmap field if set, else from the
 * resource imageId; only imageId is written to the saved state, so after recreation the image is
 * decoded from imageId.
 */
package app.ui3

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.core.BaseApplication
import at.lansarix.android.m2core.domain.components.ZoomableImageView
import de.daldetra.android.meinsws.master.R

open class ZoomDialogFragment : BaseDialogFragment() {

    internal var imageId: Int = 0
    internal var bitmap: Bitmap? = null

    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        if(savedInstanceState != null)
        {
            imageId = savedInstanceState.getInt("imageId")
        }

        // The zoom layout is inflated into the master layout's contentContainer and attached
        // there, so the returned view is the master layout.
        return inflater.inflate(R.layout.dialog_master_layout, container, false).apply {
            inflater.inflate(R.layout.dialog_zoom,
                    findViewById<RelativeLayout>(R.id.contentContainer), true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("imageId", imageId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After the base setup, BELOW with anchor 0 removes that rule from the content container,
        // so it is no longer placed under another view.
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<RelativeLayout>(R.id.contentContainer).layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, 0)

        toolbar = view.findViewById(R.id.toolbar)

        toolbar?.setBackgroundColor(ContextCompat.getColor(BaseApplication.appHolder.appContext, R.color.zoomdialog_toolbar_color))

        toolbar?.setNavigationIcon(R.drawable.ic_appbar_close)
        toolbar?.setNavigationOnClickListener(ActionClickListener(this, 0))
        toolbar?.setNavigationContentDescription(R.string._close)

        // decodeResource returns null when the resource cannot be decoded, and the image view is
        // then left as the layout defines it.
        val btm = bitmap ?: BitmapFactory.decodeResource(this.resources, imageId)

        if (btm != null)
        {
            view.findViewById<ZoomableImageView>(R.id.zoomImageId).setImageBitmap(btm)
        }
    }
}
