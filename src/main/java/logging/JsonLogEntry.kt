package logging

/**
 * JSON data of a single log entry as written to the log file
 */
internal data class JsonLogEntry(val priority: Int, val tag: String?, val message: String, val error: Throwable?, val stackTraceString: String?, val timestamp: String?) {
    /**
     * Prints as "JsonData(...)" rather than the class name, and includes the whole stack trace
     * string.
     */
    override fun toString(): String =
        "JsonData(priority=$priority, tag=$tag, message=$message, error=$error, stackTraceString=$stackTraceString, timestamp=$timestamp)"
}
