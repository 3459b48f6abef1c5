/*
 * Function object whose variant picks what each invoke builds: 0 a CrashReporter, 1 an AppHelpers
 * with a new PublishSubject, 2 a FileLogTree, and anything else a PreconditionProvider. The
 * companion instances serve as lazy initializers.
 */
package app.core

import app.faq.PreconditionProvider
import io.reactivex.subjects.PublishSubject
import logging.FileLogTree
import app.common.AppHelpers

class ComponentFactory(private val variant: Int) : () -> Any {
  companion object {
        val crashReporter = ComponentFactory(0)
        val eventBus = ComponentFactory(1)
        val featureStore = ComponentFactory(2)
        val defaultComponent = ComponentFactory(3)
    }
     override fun invoke() = when (variant) {
        0 -> CrashReporter()
        1 -> {
            val helper = AppHelpers(15)
            helper.events = PublishSubject.create<Any>()
            helper
        }
        2 -> FileLogTree()
        else -> PreconditionProvider(2)
      }  
}
