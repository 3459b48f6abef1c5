/*
 * Closes a message-page load: it logs the page index, stops the fragment's refresh indicator, then
 * reports the state's error or else its warning.
 */
package app.postbox

import kotlin.jvm.internal.Lambda

import app.log.Logger2

import app.auth.GeneralState

class MessageLoadCallback(val fragment: PostboxListFragment,
                          val index: Int)
  : Lambda<Unit>(1), Function1<Any, Unit> {
  override fun invoke(p1: Any) {
    val state = p1 as GeneralState
    Logger2.instance.log(null,
      "Message load FINISHED for " + index,
      fragment.javaClass.simpleName, null)
    fragment.setRefreshing(false)
    val error = state.error
    // An error object whose errorMessage is null falls through to the warning branch.
    if (error?.errorMessage != null) {
      fragment.showError(null, error)
    } else state.warning?.let { fragment.showHintDialog(it) }
  }
}
