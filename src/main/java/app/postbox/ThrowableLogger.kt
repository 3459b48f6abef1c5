package app.postbox

import app.list.M2GoBaseFragment

// Every kind reports the error on the fragment the same way
class ThrowableLogger(private val fragment: PostboxDetailFragment, private val kind: Int) :
    (Throwable) -> Unit {
  /**
   * The throwable is shown on the fragment given at construction. No value is returned to the
   * caller.
   */
  override fun invoke(throwable: Throwable) {
    when (this.kind) {
      0 -> this.fragment.showError(throwable)
      1 -> this.fragment.showError(throwable)
      2 -> this.fragment.showError(throwable)
      else -> this.fragment.showError(throwable)
    }
  }
}
