package image

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.cards.ImageLoader
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * A supplier tile's picture given by its address: fetched on an I/O thread and shown in the view
 * on the main thread. A failed request or an answer that is no picture fails the Completable.
 */
class ImageUrlLoader(private val url: String) : ImageLoader {

    override fun animateImage(imageView: ImageView): Completable =
        Single.fromCallable {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val bytes = response.body?.bytes()
                if (!response.isSuccessful || bytes == null) throw IOException("HTTP ${response.code} for $url")
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("no picture at $url")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { imageView.setImageBitmap(it) }
            .ignoreElement()

    companion object {
        private val client = OkHttpClient()
    }
}
