package app.example.ui

import app.ui3.FirstTimeSetupFragment

/**
 * Example screen 6 of the UI examples; the screen builder fills its content.
 */
class Example6Fragment : FirstTimeSetupFragment()
