package app.ranges

import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("unused")
public class IntProgressionCompanion(
                                      marker: DefaultConstructorMarker?
                                    ) {
  /**
   * Arguments go to IntProgression.fromClosedRange unchanged, and each call creates a new
   * instance.
   */
  public fun fromClosedRange(
    rangeStart: Int,
    rangeEnd: Int,
    step: Int
  ): IntProgression {
    return IntProgression.fromClosedRange(rangeStart, rangeEnd, step)
  }
}
