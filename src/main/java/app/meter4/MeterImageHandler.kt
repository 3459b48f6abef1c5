/*
 * Shows a message's category icon in an image view. A category id starting with http is treated as
 * a remote image and loaded through Glide, centre-cropped, with an empty placeholder. Any other id
 * is looked up in the postbox repository's category icons. A null or unknown id falls back to the
 * email icon pair.
 */
package app.meter4

import android.widget.ImageView
import app.model.Message
import app.postbox.PostboxBaseFragment
import app.postbox2.IconPair
import app.postbox2.PostboxRepository
import at.lansarix.android.app.ApplicationImpl
import com.bumptech.glide.Glide
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * Loads the category icon of a message into an [ImageView]
 */
class MeterImageHandler(
    private val fragment: PostboxBaseFragment,
    private val message: Message,
    private val showError: Boolean
) : (String?, ImageView) -> Unit {

    override fun invoke(categoryId: String?, view: ImageView) {
        if (categoryId?.startsWith("http") == true) {
            Glide.with(fragment)
                .load(categoryId)
                .centerCrop()
                .placeholder(R.drawable.ic_empty)
                .into(view)
            return
        }

        val repository = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository
        val category = if (categoryId != null) {
            if (repository.getCategoryIcons().containsKey(categoryId)) {
                repository.getCategoryIcons()[categoryId]!!
            } else {
                IconPair(R.drawable.ic_email_enabled, R.drawable.ic_email_disabled)
            }
        } else {
            IconPair(R.drawable.ic_email_enabled, R.drawable.ic_email_disabled)
        }

        view.apply {
            // A read message shows the disabled icon, unless showError is set, which forces the
            // enabled icon.
            setImageResource(
                if (message.isRead && !showError)
                    category.disabledIcon
                else
                    category.enabledIcon
            )
        }

    }
}
