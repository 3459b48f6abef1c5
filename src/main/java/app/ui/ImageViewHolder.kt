/*
 * Holds the regular and large image views of a recycler row, looked up once per holder.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image_view)
    val bigImage: ImageView = view.findViewById(R.id.big_image_view)
}
