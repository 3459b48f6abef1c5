package app.dialog

/**
 * How a swipeable pager responds to horizontal swipes: all of them, none, or all but those towards
 * the named side (RIGHT blocks a finger moving right, LEFT one moving left).
 */
enum class SwipeMode {
    ALL,
    LEFT,
    RIGHT,
    NONE
}
