/*
 * Plants a recording tree in Logger2, logs through app.analytics.Logger2 and compares what the
 * tree received. The @After hook uproots the recorder so the shared Logger2 does not keep it
 * planted into later tests.
 */
package app.log

import android.util.Log
import app.analytics.LogCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** A categorized log call reaches every planted tree as one error line led by category and tag. */
class Logger2Test {
    private val lines = ArrayList<Pair<Int, String>>()

    private val recorder = object : LogTree() {
        override fun println(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Keeps only priority and message, so category and tag are checked through the message
            // text.
            lines.add(priority to message)
        }
    }

    @After
    fun uproot() = Logger2.uproot(recorder)

    @Test
    fun categorizedLineReachesPlantedTree() {
        Logger2.plant(recorder)

        app.analytics.Logger2.log("f0", LogCategory.M2LogCategoryGeneral, "Could not read config", null)

        assertEquals(listOf(Log.ERROR to "M2LogCategoryGeneral | f0 | Could not read config"), lines)
    }

    @Test
    fun longMessageIsWrittenInChunksOf3000() {
        Logger2.plant(recorder)

        app.analytics.Logger2.log("f0", LogCategory.M2LogCategoryGeneral, "x".repeat(7000), null)

        val prefix = "M2LogCategoryGeneral | f0 | "
        // removePrefix strips the category-and-tag lead so only the message part is measured: 7000
        // characters become 3000, 3000 and 1000.
        assertEquals(listOf(3000, 3000, 1000), lines.map { it.second.removePrefix(prefix).length })
    }
}
