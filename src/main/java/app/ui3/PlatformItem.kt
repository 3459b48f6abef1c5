package app.ui3

/** The fields of an input row added by ScreenBuilder.addInputFields. */
typealias PlatformItem = InputFieldRowItem
