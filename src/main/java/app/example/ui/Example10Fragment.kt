package app.example.ui

import app.ui3.FirstTimeSetupFragment

/**
 * Example screen 10 of the UI examples; the screen builder fills its content.
 */
class Example10Fragment : FirstTimeSetupFragment()
