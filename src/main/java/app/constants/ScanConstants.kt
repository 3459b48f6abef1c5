/*
 * Holds a single compile-time constant, DEFAULT_VALUE, set to zero.
 */
package app.constants

import app.common.ConstantsBase

class ScanConstants : ConstantsBase() {

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
