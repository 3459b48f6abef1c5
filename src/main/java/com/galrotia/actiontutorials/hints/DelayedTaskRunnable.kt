/*
 * Wraps a nullable task as a Runnable. Kind 0 routes it through TapHint.runDelayedTask and kind 1
 * calls it directly; both require a non-null task.
 */
package com.galrotia.actiontutorials.hints

class DelayedTaskRunnable(@JvmField val task: (() -> Unit)?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> TapHint.runDelayedTask(task!!)
            1 -> task!!.invoke()
            else -> task?.invoke()
        }
    }
}
