package image

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import app.cards.ImageLoader
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * A supplier tile's own picture, stored in sections as the repository uploads a picked file
 * (BaseRepository.loadFromFile, at most 500000 bytes a section): each id names the document of
 * one section in the [endpoint] collection, whose "data" field holds the section's bytes as
 * Base64. The sections are read in order on an I/O thread, joined and shown on the main thread;
 * a missing section or bytes that are no picture fail the Completable.
 */
class ImageIdsLoader(private val ids: List<String>, private val endpoint: String) : ImageLoader {

    override fun animateImage(imageView: ImageView): Completable =
        Single.fromCallable {
            val bytes = ByteArrayOutputStream()
            for (id in ids) {
                val section = Tasks.await(FirebaseFirestore.getInstance().collection(endpoint).document(id).get())
                val data = section.data?.get("data") as? String ?: throw IOException("picture section $id missing")
                bytes.write(Base64.decode(data, Base64.DEFAULT))
            }
            val all = bytes.toByteArray()
            BitmapFactory.decodeByteArray(all, 0, all.size) ?: throw IOException("no picture in $ids")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { imageView.setImageBitmap(it) }
            .ignoreElement()
}
