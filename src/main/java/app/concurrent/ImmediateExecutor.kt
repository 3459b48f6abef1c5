package app.concurrent

import java.util.concurrent.Executor

/** Runs each task at once on the thread that hands it over (a finished Task's listeners). */
enum class ImmediateExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        command.run()
    }
}
