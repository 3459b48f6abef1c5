/*
 * Base for postbox fragments. It supplies one Navigator, kept in companion state and tied to the
 * current activity host. It binds a message card's icon and attachment arrow, and offers a helper
 * for vertical margins. Subclasses start with the options menu enabled in onCreate.
 */
package app.postbox

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.cards.CardContainerView
import fragments.FragmentFactory
import app.list.M2GoBaseFragment
import app.meter4.MeterImageHandler
import app.model.Message
import app.prefs.UiUtils
import app.ui3.Navigator
import app.ui3.activityHost
import de.daldetra.android.meinsws.master.R

open class PostboxBaseFragment : M2GoBaseFragment() {
    // The navigator is created once per activity host and shared by all postbox fragments
    final override fun getNavigator(): Navigator {
        // Throws when no activity host is attached. The static presenter is rebuilt whenever the
        // activity host changes.
        val ctx = activityHost!!
        // The check compares identity, not equality: for example, a recreated host is a new
        // object, so a fresh FragmentFactory replaces the old one.
        if (presenter == null || presenterHost !== ctx) {
            presenter = FragmentFactory(ctx, 6)
            presenterHost = ctx
        }
        return presenter!!
    }

    fun bindMessageCard(
        message: Message,
        cardLayout: CardContainerView,
        refreshMessages: Boolean
    ) {
        // One handler instance loads both the main icon and the arrow icon for this message.
        val updateMessage = MeterImageHandler(this, message, refreshMessages)
        cardLayout.findViewById<ImageView?>(R.id.card_icon)?.let {
            updateMessage.invoke(message.iconType, it)
        }
        // A message with files shows the attachment icon in the arrow slot; without files the
        // arrow is set to GONE, so it takes no space.
        cardLayout.findViewById<ImageView?>(R.id.card_arrow)?.let { iconArrow ->
            val iconType = if (message.hasFiles) "attachment" else null
            if (iconType != null) {
                updateMessage.invoke(iconType, iconArrow)
            } else {
                iconArrow.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    companion object {
        var presenter: FragmentFactory? = null
        private var presenterHost: Any? = null
        @JvmStatic
        fun applyMargins(
            view: View,
            top: Int,
            bottom: Int,
            width: Int,
            height: Int
        ) {
            (LinearLayout.LayoutParams(width, height))
                .apply {
                    // Left and right margins stay 0. Top and bottom are dp values converted to
                    // pixels, while width and height go into the layout params unconverted.
                    val p = 0
                    setMargins(UiUtils.dpToPx(p), UiUtils.dpToPx(top), UiUtils.dpToPx(p), UiUtils.dpToPx(bottom))
                }.also { view.layoutParams = it }
        }
    }
}
