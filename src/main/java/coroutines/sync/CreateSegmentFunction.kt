/*
 * Builds a SemaphoreSegment from an id and its previous segment, passing 0 as third argument; the
 * companion holds one shared instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package coroutines.sync

import kotlinx.coroutines.sync.SemaphoreSegment

class CreateSegmentFunction : (Long, SemaphoreSegment?) -> SemaphoreSegment {

  companion object {
    val CREATE_SEGMENT = CreateSegmentFunction()
  }

  override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
