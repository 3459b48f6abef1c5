package app.customer

import app.auth.UserSettings
import at.lansarix.android.m2go.network.entities.responses.GenericError

/** The outcome of loading the account setup: its settings, or the error the server sent. */
sealed class AccountSetup

class Success(val data: UserSettings?) : AccountSetup()

class Failed(val error: GenericError?) : AccountSetup()
