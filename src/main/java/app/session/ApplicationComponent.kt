package app.session

/** The app-wide component that ApplicationImpl stands for; it names no members of its own. */
interface ApplicationComponent
