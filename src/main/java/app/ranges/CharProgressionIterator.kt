/*
 * Walks char codes from first toward last by step, keeping the position as an Int. The constructor
 * decides up front whether any element exists. nextChar then advances until the current value
 * equals the final code, and at that point it clears hasNext instead of advancing.
 */
package app.ranges

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Char`.
 */
@Suppress("unused")
public class CharProgressionIterator(
                        first: Char,
                        last: Char,
                        step: Int
                      ) : CharIterator() {
  private val step: Int

  private var next: Int

  private var hasNext: Boolean = false
  private val finalElement: Int

  public override fun hasNext(): Boolean =
    this.hasNext

  public override fun nextChar(): Char {
    val value: Int =
      this.next
    // For 'a' to 'c' with step 1, the first two calls return 'a' and 'b' by advancing. Then 'c'
    // lands in the else branch and flips hasNext to false.
    if (value != this.finalElement) {
      this.next +=
        this.step
    } else {
      // A call after the last element, or on an empty progression, reaches this throw.
      if (!this.hasNext) {
        throw NoSuchElementException()
      }
      this.hasNext =
        false
    }
    return value.toChar()
  }

  init {
    finalElement =
      last.code
    this.hasNext =
      if (step > 0) {
        first <= last
      } else {
        first >= last
      }
    this.step =
      step
    // An empty progression parks next on the final code, so the first nextChar takes the else
    // branch and throws.
    this.next =
      if (!this.hasNext) {
        this.finalElement
      } else {
        first.code
      }
  }
}
