package app.ranges

/**
 * Checks if the specified [value] belongs to this range.
 */
@Suppress("unused")
public operator fun <T : Comparable<T>> ClosedRange<T>.contains(
                                                value: T
                                              ): Boolean =
  value.compareTo(this.start) >= 0 && value.compareTo(this.endInclusive) <= 0

/**
 * Checks whether this range is empty.
 */
@Suppress("unused")
public fun <T : Comparable<T>> ClosedRange<T>.isEmpty(): Boolean =
  this.start.compareTo(this.endInclusive) > 0
