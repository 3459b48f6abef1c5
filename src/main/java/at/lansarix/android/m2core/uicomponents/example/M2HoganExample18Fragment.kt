package at.lansarix.android.m2core.uicomponents.example

import app.ui3.FirstTimeSetupFragment

/**
 * Example screen 18 of the UI examples; the screen builder fills its content.
 */
class M2HoganExample18Fragment : FirstTimeSetupFragment()
