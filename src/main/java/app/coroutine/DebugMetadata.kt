/*
 * Turns a continuation into a stack trace element. The class's DebugMetadata annotation gives the
 * file, method and class names and one line number per suspension label. The private label field
 * picks the entry. When ModuleNameResolver finds a module name, it is put before the class name as
 * "module/".
 */
package app.coroutine

/**
 * Debug information of a suspend function's continuation class: its source position per
 * suspension label.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DebugMetadata(
        val version: Int = 1,
        val fileName: String = "",
        val lineNumbers: IntArray = [],
        val methodName: String = "",
        val className: String = ""
)

fun BaseContinuationImpl.getStackTraceElement(): StackTraceElement? = getStackTraceElementImpl()

/**
 * Builds a stack trace element from the class's [DebugMetadata] annotation and its current `label`.
 */
private fun BaseContinuationImpl.getStackTraceElementImpl(): StackTraceElement? {
    val debugMetadata = javaClass.getAnnotation(DebugMetadata::class.java) ?: return null

    val version = debugMetadata.version
    check(version <= 1) {
        "Debug metadata version mismatch. Expected: 1, got $version. Please update the Kotlin standard library."
    }

    /**
     * The stored label is read by reflection and lowered by one to index lineNumbers, so label 2
     * reads lineNumbers[1]. A stored 0 or any failed read gives -1, which becomes line number -1.
     */
    val label = try {
        val labelField = javaClass.getDeclaredField("label")
        labelField.isAccessible = true
        ((labelField.get(this) as? Int) ?: 0) - 1
    } catch (ex: Exception) {
        -1
    }
    val lineNumber = if (label < 0) -1 else debugMetadata.lineNumbers[label]

    val moduleName = ModuleNameResolver.getModuleName(this)

    return StackTraceElement(
            moduleName?.let { "$it/" }.orEmpty() + debugMetadata.className,
            debugMetadata.methodName,
            debugMetadata.fileName,
            lineNumber
    )
}
