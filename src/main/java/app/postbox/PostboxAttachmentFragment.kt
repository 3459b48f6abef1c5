/*
 * Shows a postbox attachment screen with its own options menu on top of PostboxBaseFragment. It
 * forwards PDF opening and sharing to AppHelper, with this fragment as the caller.
 */
package app.postbox

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.ui3.LogTarget
import app.util.AppHelper
import de.daldetra.android.meinsws.master.R
import java.io.File

class PostboxAttachmentFragment : PostboxBaseFragment(), LogTarget {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The framework only calls onCreateOptionsMenu for this fragment while this flag is true.
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        // The attachment menu items are inflated after the base class has added its own items.
        inflater.inflate(R.menu.postbox_attachment_menu, menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share and download are consumed by returning true; any other item is passed to the base
        // class.
        return when (item.itemId) {
            R.id.action_share -> {
                true
            }
            R.id.action_download -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageId = arguments?.getInt("MESSAGE_ATTACHMENT_ID", -1)
    }

  override fun openPdf(filePdfPath: String) {
    AppHelper.openPdfPath(this, filePdfPath)
  }

  override fun shareFile(filePdfPath: File) {
    AppHelper.shareFilePdf(this, filePdfPath)
  }
}
