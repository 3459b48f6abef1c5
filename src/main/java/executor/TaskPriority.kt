/*
 * Two priority levels for a task, NORMAL first, then HIGH.
 */
package executor

enum class TaskPriority {
    NORMAL,
    HIGH
}
