package io.belvofen.sdk;

import androidx.annotation.ColorInt;

/**
 * This is the container for configurations for a {@link LeserView} considered
 * for an analysis job. It is the base-class for all concrete recognizer types.
 */
public abstract class LeserConfig extends NativeBridge
{
  /**
   * Set by subclasses and null until they do.
   */
  protected String name;
  private CaptureAnimation captureAnimation;
  private VisualizationMode visualizationMode;
  private boolean returnResultImage;
  private int visualizationColor;

  /**
   * ownsHandle decides whether delete() frees the native object.
   */
  public LeserConfig(long cPtr, boolean ownsHandle)
  {
    super(cPtr, ownsHandle);
  }

  public static long getCPtr(NativeBridge obj)
  {
    return NativeBridge.getCPtr(obj);
  }

  /**
   * Subclasses copy their Java-side settings into the native object and return its handle.
   */
  public abstract long updateNativeObject();

  /**
   * Runs updateNativeObject on every call, so the handle always reflects the latest setters.
   */
  public long getNativeHandle()
  {
    return updateNativeObject();
  }

  public String name()
  {
    return name;
  }

  public CaptureAnimation getCaptureAnimation()
  {
    return captureAnimation;
  }

  public VisualizationMode getVisualizationMode()
  {
    return visualizationMode;
  }

  public boolean returnsResultImage()
  {
    return returnResultImage;
  }

  @ColorInt
  public int getVisualizationColor()
  {
    return visualizationColor;
  }

  /**
   * Specifies a hint for how to animate the capture of a result with reported location.
   *
   * @param captureAnimation the type of animation to play
   */
  public void setCaptureAnimation(CaptureAnimation captureAnimation)
  {
    this.captureAnimation = captureAnimation;
  }

  public void setReturnResultImage(boolean returnResultImage)
  {
    this.returnResultImage = returnResultImage;
  }

  public void setVisualizationColor(@ColorInt int visualizationColor)
  {
    this.visualizationColor = visualizationColor;
  }

  public void setVisualizationMode(VisualizationMode visualizationMode)
  {
    this.visualizationMode = visualizationMode;
  }
}
