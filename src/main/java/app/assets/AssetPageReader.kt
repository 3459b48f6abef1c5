/*
 * Reads a UTF-8 asset file and splits its text at each <hr> into pages, trimming newlines at the
 * edges and dropping blank pages.
 */
package app.assets

import android.content.Context

object AssetPageReader {
    @JvmStatic
    fun loadPages(ctx: Context, filename: String): ArrayList<String> {
        val text = ctx.assets.open(filename)
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        return text.split("<hr>")
            .map { it.trim('\n') }
            .filter { it.isNotBlank() }
            .toCollection(ArrayList())
    }
}
