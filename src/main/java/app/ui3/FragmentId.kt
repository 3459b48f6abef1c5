package app.ui3

import java.io.Serializable

/**
 * Names one screen of the app. Each screen family is an enum that implements this (FragmentType for
 * the app's own screens, app.list.FragmentId for the customer screens, the FAQ enums...); the id is
 * unique across all of them, so the navigation and the drawer can find a screen by its number.
 */
interface FragmentId : Serializable
{
    val id: Int

    // Name for the back-stack, for logs and for the analytics flow without an entry of its own:
    // the enum name.
    val tag: String?
        get() = (this as? Enum<*>)?.name

    // Screen name and category for the analytics flow; null means the flow's own entry decides.
    val faScreen: String?
        get() = null

    val faCategory: String?
        get() = null
}

/** The screens a module hands out by id are the same FragmentIds. */
typealias NavigationTab = FragmentId
