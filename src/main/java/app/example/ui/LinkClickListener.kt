/*
 * Click listener that shows a short toast of the link text followed by " click", so linkText
 * "Terms" shows "Terms click".
 */
package app.example.ui

import android.content.Context
import android.view.View
import android.widget.Toast

class LinkClickListener(private val context: Context, private val linkText: String, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val message = "$linkText click"
        val duration = Toast.LENGTH_SHORT
        Toast.makeText(context, message, duration).show()
    }
}
