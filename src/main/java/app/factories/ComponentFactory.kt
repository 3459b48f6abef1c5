/*
 * Builds a component on each invoke, chosen by kind: 0 gives a LibraryExtensionRegistry over the
 * application's modules, and any other value gives a ContextHolder wrapping the application.
 */
package app.factories

import at.lansarix.android.app.ApplicationImpl
import app.context.ContextHolder
import kotlin.jvm.internal.Lambda

class ComponentFactory(val application: ApplicationImpl, val kind:Int) : Lambda<Any>(0), () -> Any
{

    override fun invoke(): Any {
        return when(kind) {

            0 -> {
                val g = application.modules
                LibraryExtensionRegistry(g)
            }

            else -> {
                val b = application
                ContextHolder(b)
            }

        }
    }
}
