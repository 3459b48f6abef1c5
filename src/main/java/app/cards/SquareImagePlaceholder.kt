/*
 * An ImageLoader that sets a square drawable at once and completes immediately.
 */
package app.cards

import android.widget.ImageView
import de.daldetra.android.meinsws.master.R
import io.reactivex.Completable

class SquareImagePlaceholder : ImageLoader {
    override fun animateImage(imageView: ImageView): Completable {
        imageView.setImageResource(R.drawable.square)
        return Completable.complete()
    }
}
