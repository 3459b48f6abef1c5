/*
 * Extends a result snapshot with an animation flag, a confidence value and the originating
 * recognizer's name. These are read from the same non-owned native handle after the base
 * constructor fills the inherited fields. Leser creates these objects through its own creator
 * instance rather than through a kind lookup.
 */
package io.belvofen.sdk;

class VisualizationResult extends LeserResult
{
  public final boolean bubbleAnimation;
  public final float confidence;
  public final String originatingLeserName;

  public static class VisualizationResultCreator implements LeserResultFactory.LeserResultFactoryInterface
  {
    @Override
    public VisualizationResult newJavaLeserResult(long cPtr)
    {
      return new VisualizationResult(cPtr);
    }
  }

  public VisualizationResult(long cptr)
  {
    super(cptr);
    final long ptr = getCPtr(this);
    bubbleAnimation = VisualizationResult_bubbleAnimation(ptr);
    confidence = VisualizationResult_confidence(ptr);
    originatingLeserName = VisualizationResult_originatingLeserName(ptr);
  }

  private static native boolean VisualizationResult_bubbleAnimation(long cPtr);

  private static native float VisualizationResult_confidence(long cPtr);

  private static native String VisualizationResult_originatingLeserName(long cPtr);
}
