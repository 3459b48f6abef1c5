/*
 * Handles one of two buttons on the logging debug panel, chosen by `action`. When `action` is 0,
 * it deletes the plain files directly inside the log directory and then has the owner view recount
 * its size label. Any other value wraps that directory in a `FileProvider` URI and offers a
 * chooser to open it. If that fails, it logs the error and shows an alert with the message and
 * stack trace. Both branches read the directory from the application settings cast to
 * `FileLogTree`.
 */
package app.dev.playground

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import app.core.BaseApplication
import app.dialog.AlertDialogFragment
import app.ui.ActivityHelper
import app.log.Logger2
import app.ui3.BaseFragment
import de.daldetra.android.meinsws.master.R
import java.io.File
import logging.FileLogTree

class PlaygroundActionListener(private val owner: PlaygroundLoggingView, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // This cast is outside any try block, so if settings is not a `FileLogTree` the
                // exception leaves `onClick`.
                val f = File((BaseApplication.appHolder.appInstance.settings as FileLogTree).getLogDirectory())
                if (f.isDirectory) {
                    val files = f.listFiles()
                    // `listFiles` returns null on an I/O error, hence the check. Only top-level
                    // files are removed, so subdirectories and their contents stay, and a failed
                    // `delete` is ignored.
                    if (files != null) for (file in files)
                        if (file.isFile) {
                            file.delete()
                        }
                }

                // Recount only after deleting so the label shows what is left.
                owner.updateLogSize()
            }
            else -> {
                try {
                    val logPath = (BaseApplication.appHolder.appInstance.settings as FileLogTree).getLogDirectory()
                    val openDirectory = Intent(Intent.ACTION_VIEW)
                    // The authority is the package name plus ".logprovider". A null `activityHost`
                    // or a path outside the provider's configured roots throws here, and the catch
                    // below handles it.
                    val fileUri = FileProvider.getUriForFile(BaseFragment.activityHost!!, BaseFragment.activityHost!!.packageName + ".logprovider", File(logPath) )
                    // Assigning `flags` replaces any existing flags, so the new-task flag has to
                    // be added after it, not before.
                    openDirectory.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    openDirectory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    openDirectory.setDataAndType(fileUri, "vnd.android.document/directory")
                    val i = Intent.createChooser(openDirectory, "Open folder")
                    owner.fragment.startActivity(i)
                } catch (e: Exception) {
                    // Message and stack frames are joined with newlines into a single error entry
                    // under a fixed tag.
                    Logger2.tree.error(null, StringBuilder().append("Open file browser failed").append("\n").append(e.message).append("\n").append(e.stackTrace.joinToString("\n")).toString(), "M2CoreDevPlaygroundLoggingView", null)
                    val alert = ActivityHelper(22, false)
                    val dialog = AlertDialogFragment()
                    // The dialog is attached before the message and button are set, then shown
                    // under the tag "error_message".
                    alert.dialog = dialog
                    alert.setMessage("${e.message}\n${e.stackTrace.joinToString("\n")}")
                    alert.setPositiveButton(R.string._ok)
                    dialog.isCloseOnTouchOutside = true
                    alert.show(owner.fragment.fragmentManager, "error_message")
                }
            }
        }
    }
}
