package executor

import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

class RetryRejectionHandler : RejectedExecutionHandler {
    // Resubmits the rejected task after a short pause unless the executor is shutting down
    override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
        if (!executor.isShutdown) {
            // Blocks the submitting thread for 50 ms; a repeated rejection re-enters this handler.
            Thread.sleep(50)
            executor.execute(r)
        }
    }
}
