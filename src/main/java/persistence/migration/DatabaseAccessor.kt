package persistence.migration

import android.content.Context
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase

/**
 * Hands out the app's one M2GoDatabase to code that holds the accessor instead of calling
 * M2GoDatabase's companion.
 */
class DatabaseAccessor {
    fun getDatabase(context: Context): M2GoDatabase = M2GoDatabase.getDatabase(context)
}
