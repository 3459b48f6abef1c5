package app.database

import android.app.Activity
import android.view.View
import android.widget.TextView
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase

/**
 * One class in two roles, chosen by the constructor. As the DAO of counter_readings (the readings
 * stored offline) it holds the database, the insert adapter and the delete-by-meter statement
 * that DaoCallable kinds 5 and 6 and ReadingListQuery use. As the link handler of a card text it
 * holds the text view, its activity and the card's click listener.
 */
class ReadingDao {
    @JvmField val database: Any?
    @JvmField val insertAdapter: Any?
    @JvmField val deleteStatement: Any?

    constructor(database: M2GoDatabase) {
        this.database = database
        this.insertAdapter = InsertAdapter(database, 3)
        this.deleteStatement = DeleteQueryStatement(database, 6)
    }

    constructor(textView: TextView, activity: Activity, clickListener: View.OnClickListener?) {
        this.database = textView
        this.insertAdapter = activity
        this.deleteStatement = clickListener
    }
}
