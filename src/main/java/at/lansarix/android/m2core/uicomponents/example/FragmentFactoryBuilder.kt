package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import app.ui3.ScreenBuilder

/**
 * Screen builder of the UI example screens.
 */
class FragmentFactoryBuilder(context: Context) : ScreenBuilder(context)
