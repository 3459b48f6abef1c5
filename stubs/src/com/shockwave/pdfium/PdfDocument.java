// Stand-in for PdfiumAndroid's document link (com.github.barteksc:pdfium-android is not served by
// Maven Central): the target of a link in a PDF, as AndroidPdfViewer hands it to its link handler.
package com.shockwave.pdfium;

public class PdfDocument
{
  public static class Link
  {
    private final String uri;

    public Link(String uri)
    {
      this.uri = uri;
    }

    public String getUri()
    {
      return uri;
    }
  }
}
