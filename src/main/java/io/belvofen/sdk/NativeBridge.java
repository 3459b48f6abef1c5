package io.belvofen.sdk;

/**
 * Base class for wrapping SWIG generated native types. This class should deal with the
 * {@code long} handle into the native realm and is responsible for calling the destructor
 * of the underlying object.
 */
public abstract class NativeBridge
{
  /**
   * When true, delete() calls nativeDelete. It is cleared before that call so the handle is freed
   * at most once.
   */
  protected transient boolean swigCMemOwn;
  private transient long nativePointer;

  static
  {
    // All native functions come through this class, so the libraries are loaded here.
    NativeLibraryHelper.loadLibraries();
  }

  public NativeBridge(long ptr, boolean ownsHandle)
  {
    swigCMemOwn = ownsHandle;
    nativePointer = ptr;
  }

  public static long getCPtr(NativeBridge obj)
  {
    // A null wrapper maps to the zero handle.
    return (obj == null) ? 0 : obj.nativePointer;
  }

  /**
   * Equality means sharing a native pointer, even across wrapper types.
   */
  @Override
  public boolean equals(Object obj)
  {
    if(obj instanceof NativeBridge)
      return ((NativeBridge)obj).nativePointer == nativePointer;
    return false;
  }

  @Override
  public int hashCode()
  {
    return Long.hashCode(nativePointer);
  }

  public abstract void nativeDelete(long handle);

  /**
   * Later calls do nothing, because the pointer is zero after the first one.
   */
  public synchronized void delete()
  {
    if(nativePointer != 0)
    {
      if(swigCMemOwn)
      {
        swigCMemOwn = false;
        nativeDelete(nativePointer);
      }
      nativePointer = 0;
    }
  }

  @Override
  public void finalize()
      throws Throwable
  {
    delete();
    super.finalize();
  }
}
