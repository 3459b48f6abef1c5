package app.login

import android.content.Context
import app.ui3.ScreenBuilder

/**
 * The plain screen builder: fills the fragment set on it with rows, cards, inputs and buttons.
 * The actions and validators built with it reach that fragment through the builder.
 */
class SettingsRowFactory(context: Context) : ScreenBuilder(context)
