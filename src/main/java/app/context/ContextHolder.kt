/*
 * Holds one Android Context, exposed read-only as ctx.
 */
package app.context

import android.content.Context

class ContextHolder(val ctx: Context)
