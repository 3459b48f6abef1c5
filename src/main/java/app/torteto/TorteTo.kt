package app.torteto

import de.daldetra.android.meinsws.master.R

/**
 * The icons a supplier-area tile can carry. A tile stores the icon by [id]; [res] is the drawable
 * shown for it.
 */
enum class TorteTo(val id: String, val res: Int) {
    INFO("info", R.drawable.ic_info_24),
    MONEY("money", R.drawable.ic_money_enabled),
    BELL("bell", R.drawable.ic_bell_enabled),
    CAMERA("camera", R.drawable.ic_camera_enabled),
    TILES("tiles", R.drawable.ic_home_tiles),
    POST_BOX("post_box", R.drawable.ic_home_post_box)
}

/** The tile icons under the name the image store uses. */
typealias TorteToIcon = TorteTo
