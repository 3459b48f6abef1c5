package app.coroutine

import java.lang.reflect.Method

object ModuleNameResolver {
    private var cache: ModuleInfo? = null
    private val unavailableModuleInfo = ModuleInfo(null, null, null)

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        // The reflection lookup runs once, and its result, whether success or the unavailable
        // marker, is reused on all later calls. Classes are loaded through the first caller's
        // class loader.
        val info = (cache ?: try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
            val getDescriptorMethod = continuation.javaClass.classLoader
                    .loadClass("java.lang.Module").getDeclaredMethod("getDescriptor")
            val descriptorClass =
                    continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val nameMethod = descriptorClass.getDeclaredMethod("name")
            ModuleInfo(getModuleMethod, getDescriptorMethod, nameMethod)
        } catch (e: Exception) {
            unavailableModuleInfo
        }.also { cache = it })

        // This is an identity check against the marker: when the module API is unavailable, no
        // name is returned.
        if (info === unavailableModuleInfo) return null

        // A null module or descriptor ends in null rather than an exception.
        val module = info.getModuleMethod?.invoke(continuation::class.java) ?: return null
        val descriptor = info.getDescriptorMethod?.invoke(module) ?: return null

        // A result that is not a String also yields null.
        return info.nameMethod?.invoke(descriptor) as? String
    }
}

/**
 * A cache data structure for the reflection objects necessary to retrieve module name data.
 *
 * Invoking [getModuleMethod] on a class gives its module, invoking [getDescriptorMethod] on that
 * gives the module descriptor, and invoking [nameMethod] on the descriptor gives its name.
 *
 * The same structure with three nulls serves as a marker: if any of the lookups fails,
 * [ModuleNameResolver.unavailableModuleInfo] is cached instead and no module name is returned.
 */
private data class ModuleInfo(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
)
