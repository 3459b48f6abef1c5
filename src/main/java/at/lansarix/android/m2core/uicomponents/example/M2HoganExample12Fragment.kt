package at.lansarix.android.m2core.uicomponents.example

import app.ui3.FirstTimeSetupFragment

/**
 * Example screen 12 of the UI examples; the screen builder fills its content.
 */
class M2HoganExample12Fragment : FirstTimeSetupFragment()
