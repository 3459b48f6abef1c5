/*
 * Sends log calls to the platform log or fans them out to other trees, depending on kind. With
 * kind 0, debug, error, log and warn each forward to every tree in Logger2.treeArray. With any
 * other kind, these calls go through LogTree's formatting, which checks isLoggable before calling
 * println.
 */
package app.log

import android.util.Log

class AndroidLogTree(private val kind: Int) : LogTree()
{
  override fun debug(t: Throwable?, message: String?, vararg args: Any?)
  {
    when (kind)
    {
      0 ->
      {
        for (tree in Logger2.treeArray)
        {
          tree.debug(t, message, *args)
        }
      }

      else -> super.debug(t, message, *args)
    }
  }

  override fun error(t: Throwable?, message: String?, vararg args: Any?)
  {
    when (kind)
    {
      0 ->
      {
        for (tree in Logger2.treeArray)
        {
          tree.error(t, message, *args)
        }
      }

      else -> super.error(t, message, *args)
    }
  }

  override fun isLoggable(priority: Int): Boolean
  {
    when (kind)
    {
      // Only these four priorities are rejected, so ERROR, ASSERT and any other value pass; other
      // kinds use the base check.
      1 -> return priority != Log.VERBOSE && priority != Log.DEBUG && priority != Log.INFO && priority != Log.WARN
      else -> return super.isLoggable(priority)
    }
  }

  final override fun println(priority: Int, tag: String?, message: String, t: Throwable?)
  {
    when (kind)
    {
      // With kind 0, all four log calls forward instead of formatting, so println is not reached.
      0 -> throw AssertionError()
      else ->
      {
        if (!isLoggable(priority)) return

        val length: Int = message.length

        // Messages under 4000 characters go out in one call, with ASSERT sent through Log.wtf.
        if (length < 4000)
        {
          if (priority == Log.ASSERT)
          {
            Log.wtf(tag, message)
          }
          else
          {
            Log.println(priority, tag, message)
          }

          return
        }

        var offset = 0

        // Splits at each newline, then into pieces of at most 4000 characters: a 9000-character
        // line goes out as 4000, 4000 and 1000.
        while (offset < length)
        {
          var newLine = message.indexOf('\n', offset)
          newLine = if (newLine != -1) newLine else length

          do
          {
            val end = minOf(newLine, offset + 4000)
            val part = message.substring(offset, end)

            if (priority == Log.ASSERT)
            {
              Log.wtf(tag, part)
            }
            else
            {
              Log.println(priority, tag, part)
            }

            offset = end
          }
          while (offset < newLine)

          // Skips the newline itself, which is never written.
          offset++
        }
      }
    }
  }

  override fun log(priority: Int, message: String?, vararg args: Any?)
  {
    when (kind)
    {
      0 ->
      {
        for (tree in Logger2.treeArray)
        {
          tree.log(priority, message, *args)
        }
      }

      else -> super.log(priority, message, *args)
    }
  }

  override fun warn(t: Throwable?, message: String?, vararg args: Any?)
  {
    when (kind)
    {
      0 ->
      {
        for (tree in Logger2.treeArray)
        {
          tree.warn(t, message, *args)
        }
      }

      else -> super.warn(t, message, *args)
    }
  }
}
