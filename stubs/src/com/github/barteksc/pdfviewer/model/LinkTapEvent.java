// Stand-in for AndroidPdfViewer's link tap (not served by Maven Central): the tapped link; see PDFView.
package com.github.barteksc.pdfviewer.model;

import com.shockwave.pdfium.PdfDocument;

public class LinkTapEvent
{
  private final PdfDocument.Link link;

  public LinkTapEvent(PdfDocument.Link link)
  {
    this.link = link;
  }

  public PdfDocument.Link getLink()
  {
    return link;
  }
}
