package ui

/** The PDF screen under the name the download handler uses. */
typealias PdfOpener = app.ui3.LogTarget
