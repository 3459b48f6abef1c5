package coroutines.sync

class CreateSegmentFunction : (Long, SemaphoreSegment?) -> SemaphoreSegment {

  companion object {
    val CREATE_SEGMENT = CreateSegmentFunction()
  }

  /**
   * Builds the segment from id and prev, always passing 0 as the third argument.
   */
  override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
