package files

import java.io.File

/**
 * File helpers of the developer playground's log viewer.
 */
object FileUtils {
    /**
     * Counts the files in dir and its subdirectories; directories themselves are not counted, and
     * a missing directory counts 0.
     */
    @JvmStatic
    fun countFilesRecursive(dir: File): Int {
        return dir.walkTopDown().count { it.isFile }
    }
}
