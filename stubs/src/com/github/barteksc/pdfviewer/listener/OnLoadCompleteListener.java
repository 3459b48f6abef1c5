// Stand-in for AndroidPdfViewer's load listener (not served by Maven Central); see PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener
{
  void loadComplete(int nbPages);
}
