/*
 * Inclusive char range built as a progression with step 1, exposing first and last as the
 * ClosedRange start and endInclusive.
 */
package app.ranges

/**
 * A range of values of type `Char`.
 */
@Suppress("unused")
public class CharRange(
                          start: Char,
                          endInclusive: Char
                        ) : CharProgression(
             start,
             endInclusive,
             1
           ),
                           ClosedRange<Char> {
  public override val endInclusive: Char
    get() =
      this.last
  public override val start: Char
    get() =
      this.first

  /**
   * All empty ranges count as equal whatever their bounds, so 'b'..'a' equals EMPTY.
   */
  public override fun equals(
                              other: Any?
                            ): Boolean =
    other is CharRange && (this.isEmpty() && other.isEmpty() || first == other.first && this.last == other.last)

  /**
   * Empty ranges share -1 to stay consistent with equals, while 'a'..'c' hashes to 97 * 31 + 99 =
   * 3106.
   */
  public override fun hashCode(): Int =
    if (this.isEmpty()) {
      -1
    } else {
      first.code * 31 + this.last.code
    }

  public override fun isEmpty(): Boolean =
    this.first > this.last

  public override fun toString(): String =
    "${
      first
    }..${
      this.last
    }"

  public companion object {
    /**
     * A start above the end makes this range empty.
     */
    public val EMPTY: CharRange =
      CharRange(
        '\u0001',
        '\u0000'
      )
  }
}
