/*
 * Exposes IntRange.EMPTY through an instance property, and the marker argument is accepted but not
 * used.
 */
package app.ranges

import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("unused")
public class IntRangeCompanion(
                                marker: DefaultConstructorMarker?
                              ) {
  public val EMPTY:
    IntRange
    get() =
      IntRange.EMPTY
}
