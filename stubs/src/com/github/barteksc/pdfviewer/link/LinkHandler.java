// Stand-in for AndroidPdfViewer's link handler (not served by Maven Central); see PDFView.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler
{
  void handleLinkEvent(LinkTapEvent event);
}
