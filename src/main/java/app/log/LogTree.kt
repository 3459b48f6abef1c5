package app.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Base class for log outputs. Formats messages, appends stack traces and passes
 * the result to [println].
 */
abstract class LogTree
{
  // This holds a tag for the next message on this thread only. dispatch reads it and removes it.
  private val explicitTag = ThreadLocal<String>()

  /** Log a debug message with optional format args.  */
  open fun debug(t: Throwable?, message: String?, vararg args: Any?)
  {
    dispatch(Log.DEBUG, t, message, *args)
  }

  /** Log an error message with optional format args.  */
  open fun error(t: Throwable?, message: String?, vararg args: Any?)
  {
    dispatch(Log.ERROR, t, message, *args)
  }

  /**
   * Return whether a message at `priority` should be logged.
   */
  open fun isLoggable(priority: Int): Boolean
  {
    return true
  }

  /** Log a message at the specified priority.  */
  protected abstract fun println(priority: Int, tag: String?, message: String, t: Throwable?)

  /** Log a message at the specified priority with optional format args.  */
  open fun log(priority: Int, message: String?, vararg args: Any?)
  {
    dispatch(priority, null, message, *args)
  }

  /** Log a warning message with optional format args.  */
  open fun warn(t: Throwable?, message: String?, vararg args: Any?)
  {
    dispatch(Log.WARN, t, message, *args)
  }

  private fun dispatch(priority: Int, t: Throwable?, message: String?, vararg args: Any?)
  {
    val tag: String? = explicitTag.get()

    if (tag != null)
    {
      // The tag is removed before the loggable check, so it is used up even when the message is
      // dropped.
      explicitTag.remove()
    }

    if (!isLoggable(priority)) return

    val finalMessage: String

    // With no text, a throwable alone is logged as its stack trace. With neither, nothing is
    // logged.
    if (message.isNullOrEmpty())
    {
      if (t == null) return
      finalMessage = stackTraceOf(t)
    }
    else
    {
      // String.format runs only when args are given, so a message containing '%' with no args is
      // passed on unchanged.
      val formatted = if (args.isNotEmpty()) String.format(message, *args) else message
      finalMessage = if (t != null) "$formatted\n${stackTraceOf(t)}" else formatted
    }

    println(priority, tag, finalMessage, t)
  }

  private fun stackTraceOf(t: Throwable): String
  {
    return StringWriter(256).apply {
      // autoFlush is off, so flush must run before the buffer is read as a string.
      PrintWriter(this, false).apply {
        t.printStackTrace(this)
        flush()
      }
    }.toString()
  }
}
