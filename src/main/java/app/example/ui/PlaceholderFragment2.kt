/*
 * Declares a FirstTimeSetupFragment subclass that adds no behaviour of its own.
 */
package app.example.ui

import app.ui3.FirstTimeSetupFragment

class PlaceholderFragment2 : FirstTimeSetupFragment() {
}
