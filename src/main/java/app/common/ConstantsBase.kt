package app.common

/** Base of the classes that hold a feature's constants (see app.constants.ScanConstants). */
open class ConstantsBase
