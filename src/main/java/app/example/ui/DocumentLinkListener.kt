package app.example.ui

import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * The link of a switch row built by MeterReportScreen.createSwitchRow; like the "Dokument lesen"
 * link of the terms section it only confirms the click.
 */
class DocumentLinkListener(
    private val context: Context,
    private val link: String,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        Toast.makeText(context, "$link click", Toast.LENGTH_SHORT).show()
    }
}
