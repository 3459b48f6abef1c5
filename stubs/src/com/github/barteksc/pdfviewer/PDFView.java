// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer is not served by
// Maven Central, and its renderer is native): a plain view that loads the file it is given. It checks
// that the file is a PDF and counts its pages, then reports the load (page count) or the error to the
// listeners on the main thread, as the library does; it draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout
{
  private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

  public PDFView(Context context, AttributeSet set)
  {
    super(context, set);
  }

  public Configurator fromFile(File file)
  {
    return new Configurator(file);
  }

  private static int countPages(File file) throws IOException
  {
    byte[] bytes = Files.readAllBytes(file.toPath());
    String text = new String(bytes, StandardCharsets.ISO_8859_1);
    if(!text.startsWith("%PDF-"))
      throw new IOException("File is not a PDF: " + file);
    int pages = 0;
    Matcher m = PAGE.matcher(text);
    while(m.find())
      pages++;
    return pages;
  }

  public class Configurator
  {
    private final File file;
    private LinkHandler linkHandler;
    private OnErrorListener onErrorListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    private boolean enableSwipe = true;

    private Configurator(File file)
    {
      this.file = file;
    }

    public Configurator linkHandler(LinkHandler linkHandler)
    {
      this.linkHandler = linkHandler;
      return this;
    }

    public Configurator onError(OnErrorListener onErrorListener)
    {
      this.onErrorListener = onErrorListener;
      return this;
    }

    public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener)
    {
      this.onLoadCompleteListener = onLoadCompleteListener;
      return this;
    }

    public Configurator enableSwipe(boolean enableSwipe)
    {
      this.enableSwipe = enableSwipe;
      return this;
    }

    public void load()
    {
      Handler main = new Handler(Looper.getMainLooper());
      try
      {
        final int pages = countPages(file);
        main.post(() -> {
          if(onLoadCompleteListener != null)
            onLoadCompleteListener.loadComplete(pages);
        });
      }
      catch(IOException e)
      {
        main.post(() -> {
          if(onErrorListener != null)
            onErrorListener.onError(e);
        });
      }
    }
  }
}
