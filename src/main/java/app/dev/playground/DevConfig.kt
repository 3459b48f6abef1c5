package app.dev.playground

/**
 * Developer settings of the playground, emitted through DevPlaygroundFragment.viewCreatedSubject
 * when they change.
 */
class DevConfig {
    var enabled: Boolean = false
    var debugBuild: Boolean = false
    var first: Boolean = false
    var logFilePath: String? = null
}
