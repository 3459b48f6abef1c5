package app.ui3

import java.io.File

/**
 * A screen that shows a downloaded PDF: it opens the file stored at a path and shares a file
 * (PostboxResultHandler opens the download through it).
 */
interface LogTarget {
    fun openPdf(filePdfPath: String)

    fun shareFile(filePdfPath: File)
}
