package io.belvofen.sdk;

class Stopwatch {
    private long startTime = 0;
    // Is the timer running?
    private boolean running = false;

    public Stopwatch() {
    }

    /**
     * @return Elapsed seconds of the timer.
     * 0.0 if timer was never started.
     */
    public double getElapsedSeconds() {
        // Also 0.0 after reset.
        if (!isRunning()) {
            return 0.0;
        }
        // System.nanoTime is monotonic, so wall-clock changes do not affect the result. Calling
        // start again restarts from now.
        long timeElapsed = (System.nanoTime() - startTime);
        return timeElapsed / 1000000000.0;
    }

    /**
     * @return true if the timer is running.
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Start the timer.
     */
    public void start() {
        this.startTime = System.nanoTime();
        this.running = true;
    }

    /**
     * Reset the timer.
     */
    public void reset() {
        startTime = 0;
        running = false;
    }
}
