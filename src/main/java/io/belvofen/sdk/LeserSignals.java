/*
 * Signal ids: Pause takes its id from the native side, and Resume receives the next one from a
 * shared counter.
 */
package io.belvofen.sdk;

/**
 * Contains some convenience signals for common operations. See {@link SignalsBase} for details.
 */
public enum LeserSignals implements SignalsBase
{
  Pause(LeserSwigJNI.Pause_get()),
  Resume;

  private final int id;

  private LeserSignals(int id)
  {
    this.id = id;
    // Constants are built in declaration order, so Resume's allocateId runs afterwards. For
    // example, if Pause is 5, Resume becomes 6.
    SignalIdCounter.setNextId(id + 1);
  }

  private LeserSignals()
  {
    this.id = SignalIdCounter.allocateId();
  }

  @Override
  public int asInt()
  {
    return id;
  }

  public static class SignalIdCounter
  {
    static private int nextId = 0;

    public static int setNextId(int setNextId)
    {
      nextId = setNextId;
      return nextId;
    }

    public static int allocateId()
    {
      return nextId++;
    }
  }
}
