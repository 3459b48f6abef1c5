/*
 * Holds a snapshot of one native recognition result. The constructor copies value, geometry,
 * angle, statistics, emptiness and name into final fields, so later native changes are not seen.
 * The static block registers a creator under the kind "LeserResult", which LeserResultFactory uses
 * as its fallback. Instances built from a handle do not own it; only the no-argument constructor
 * creates and owns a native object.
 */
package io.belvofen.sdk;

/**
 * This class represents the extracted information of a single object. It will contain
 * its representative textual content, its position on screen and perhaps
 * some statistical ranking information (indicating confidence).
 */
public class LeserResult extends NativeBridge
{
  public final String value;
  public final float x;
  public final float y;
  public final float width;
  public final float height;
  public final float angle;
  public final String internalStats;
  public final boolean isEmpty;
  final String name;

  static
  {
    // Runs once, at class initialization. If the name is already registered, this registration is
    // ignored.
    LeserResultFactory.registerFactoryForType("LeserResult",
                                              new LeserResultCreator());
  }

  public static class LeserResultCreator implements LeserResultFactory.LeserResultFactoryInterface
  {

    @Override
    public LeserResult newJavaLeserResult(long cPtr)
    {
      return new LeserResult(cPtr);
    }
  }

  public LeserResult()
  {
    this(new_LeserResult());
    // Ownership is set after this(...) because the handle constructor always passes false. The new
    // native object is then freed by delete() or finalization.
    swigCMemOwn = true;
  }

  public LeserResult(long cptr)
  {
    super(cptr, false);
    final long ptr = getCPtr(this);
    value = LeserResult_value(ptr);
    internalStats = LeserResult_internalStats(ptr);
    x = LeserResult_x(ptr);
    y = LeserResult_y(ptr);
    width = LeserResult_width(ptr);
    height = LeserResult_height(ptr);
    angle = LeserResult_angle(ptr);
    isEmpty = LeserResult_isEmpty(ptr);
    name = LeserResult_name(ptr);
  }

  public static long getCPtr(NativeBridge obj)
  {
    return NativeBridge.getCPtr(obj);
  }

  private static native String LeserResult_value(long cPtr);

  private static native float LeserResult_x(long cPtr);

  private static native float LeserResult_y(long cPtr);

  private static native float LeserResult_width(long cPtr);

  private static native float LeserResult_height(long cPtr);

  private static native float LeserResult_angle(long cPtr);

  private static native String LeserResult_internalStats(long cPtr);

  private static native boolean LeserResult_isEmpty(long cPtr);

  private static native String LeserResult_name(long cPtr);

  private static native long new_LeserResult();

  private static native void delete_LeserResult(long cPtr);

  @Override
  public void nativeDelete(long cptr)
  {
    delete_LeserResult(cptr);
  }
}
