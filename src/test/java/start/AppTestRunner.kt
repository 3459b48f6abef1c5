package start

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with one change for this app: the app keeps its service locator and screen tables in
 * package kotlin.jvm.internal (x_2, ScreenFactoriesKt, ...), and Robolectric leaves every `kotlin.`
 * class to the outer class loader, where those classes would see other android classes than the app.
 * The app's own classes of that package are loaded in the sandbox with the rest of the app.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass)
{
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration
    {
        val base = super.createClassLoaderConfig(method)
        fun <T> field(name: String): T = InstrumentationConfiguration::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.get(base).let { @Suppress("UNCHECKED_CAST") (it as T) }
        return AppConfiguration(field("classNameTranslations"), field("interceptedMethods"),
            field("instrumentedPackages"), field("instrumentedClasses"), field("classesToNotAcquire"),
            field("packagesToNotAcquire"), field("classesToNotInstrument"), field("packagesToNotInstrument"),
            field("classesToNotInstrumentRegex"))
    }

    private class AppConfiguration(
        translations: Map<String, String>, intercepted: Collection<Any?>, packages: Collection<String>,
        classes: Collection<String>, notAcquired: Collection<String>, packagesNotAcquired: Collection<String>,
        notInstrumented: Collection<String>, packagesNotInstrumented: Collection<String>, regex: String?
    ) : InstrumentationConfiguration(translations, @Suppress("UNCHECKED_CAST") (intercepted as Collection<org.robolectric.internal.bytecode.MethodRef>),
        packages, classes, notAcquired, packagesNotAcquired, notInstrumented, packagesNotInstrumented, regex)
    {
        // Robolectric shares a sandbox between configurations that are equal, so this one differs.
        override fun equals(other: Any?): Boolean = other is AppConfiguration && super.equals(other)

        override fun hashCode(): Int = super.hashCode() * 31 + 1

        override fun shouldAcquire(name: String): Boolean =
            isAppClass(name) || super.shouldAcquire(name)

        private fun isAppClass(name: String): Boolean =
            name.startsWith("kotlin.jvm.internal.") &&
                AppTestRunner::class.java.classLoader.getResource(name.replace('.', '/') + ".class")
                    ?.toString()?.contains("/target/classes/") == true
    }
}
