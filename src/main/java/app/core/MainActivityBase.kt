package app.core

/** The main activity under the name most of its callers use; MainActivity holds it. */
typealias MainActivityBase = MainActivity
