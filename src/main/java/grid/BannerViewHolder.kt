package grid

import android.view.View
import app.recycler.BaseViewHolder
import de.daldetra.android.meinsws.master.R

/**
 * Holder of the banner above the tiles; a tap on [bannerView] opens the banner's target.
 */
class BannerViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val bannerView: View = itemView.findViewById(R.id.banner) ?: itemView
}
