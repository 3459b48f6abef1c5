// Stand-in for AndroidPdfViewer's error listener (not served by Maven Central); see PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener
{
  void onError(Throwable t);
}
