/*
 * Contract for animating an ImageView. Completion or failure is reported through the returned
 * RxJava Completable.
 */
package app.cards;

import android.widget.ImageView;

import io.reactivex.Completable;

public interface ImageAnimator {
    Completable animateImage(ImageView imageView);
}
