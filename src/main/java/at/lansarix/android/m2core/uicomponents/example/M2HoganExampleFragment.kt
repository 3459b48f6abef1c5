package at.lansarix.android.m2core.uicomponents.example

import app.example.ui.TabsFragment

/**
 * A tab page of example screen 1 (see ExampleTabsProvider); the screen builder fills its content.
 */
class M2HoganExampleFragment : TabsFragment()
