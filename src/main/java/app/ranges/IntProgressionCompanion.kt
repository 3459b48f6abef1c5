package app.ranges

import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("unused")
public class IntProgressionCompanion(
                                      marker: DefaultConstructorMarker?
                                    ) {
  /**
   * Arguments go to the IntProgression constructor unchanged, and each call creates a new
   * instance.
   */
  public fun fromClosedRange(
    rangeStart: Int,
    rangeEnd: Int,
    step: Int
  ): IntProgression {
    return IntProgression(rangeStart, rangeEnd, step)
  }
}
