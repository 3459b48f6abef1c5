package app.common

/** Something that logs under its own tag. */
interface LogTagOwner {
    val LOG_TAG: String
}
