/*
 * Each instance reads the postbox repository's current state from its subject and, when one
 * exists, publishes a copy with a single flag cleared. The two shared companion instances are what
 * PostboxLambda passes to AddChipAction alongside the read and unread chip labels.
 */
package app.postbox

import at.lansarix.android.app.ApplicationImpl

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

import app.postbox2.PostboxRepository

/**
 * Clears the read ([kind] 0) or unread (other kinds) message filter.
 */
class FilterToggle(arity: Int, val kind : Int) : Function0<Unit>, Lambda<Unit>(arity) {
  override fun invoke() {
    when(kind) {
      0 -> {
        val subject = ((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).stateSubject
        // With no value in the subject yet, the safe call skips onNext and nothing is emitted.
        subject.value
          ?.apply {
            subject.onNext(copy(showRead = false))
          }
      }
      else -> {
        val subject = ((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).stateSubject
        subject.value
          ?.apply {
            subject.onNext(copy(showUnread = false))
          }
      }

    }
  }

  companion object {
    /**
     * Arity 0 matches Function0; kind 0 clears showRead and kind 1 clears showUnread.
     */
    val readFilter = FilterToggle(0, 0)
    val unreadFilter = FilterToggle(0, 1)
  }
}
