package app.cards

import android.widget.ImageView
import io.reactivex.Completable

/**
 * Puts a card's image into its view; the Completable ends when the image is shown.
 */
interface ImageLoader {
    fun animateImage(imageView: ImageView): Completable
}
