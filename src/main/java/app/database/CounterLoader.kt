/*
 * Serves three roles, and which one depends on the constructor. With a FeatureKey it only holds
 * that key. With an M2GoDatabase it builds insert adapters and delete statements and can run
 * queryCounters. With the lists, latch and ReadingSender it acts as an OkHttp Callback: it hands a
 * response to the sender or records a failure, then counts the latch down. All fields are untyped
 * and each method casts them for its own role, so calling a method on an instance built with
 * another constructor fails with a ClassCastException.
 */
package app.database

import androidx.collection.ArrayMap
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import app.network.ReadingSender
import app.ui3.FeatureKey
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import java.io.IOException
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CounterLoader : Callback {
    /**
     * Holds the FeatureKey, the database or the error list, depending on the constructor.
     */
    @JvmField val owner: Any?
    @JvmField val latchOrAdapter: Any?
    @JvmField val senderOrAdapter: Any?
    @JvmField var nameOrStatement: Any? = null
    @JvmField var readingsOrStatement: Any? = null

    constructor(feature: FeatureKey) {
        this.owner = feature
        this.latchOrAdapter = null
        this.senderOrAdapter = null
    }

    constructor(db: M2GoDatabase) {
        this.owner = db
        this.latchOrAdapter = InsertAdapter(db, 0)
        this.senderOrAdapter = InsertAdapter(db, 1)
        DeleteQueryStatement(db, 0)
        DeleteQueryStatement(db, 1)
        this.nameOrStatement = DeleteQueryStatement(db, 2)
        this.readingsOrStatement = DeleteQueryStatement(db, 3)
    }

    /**
     * The callback role uses every field: errors in owner, the latch, the sender, a name passed on
     * to handleResponse, and the readings list.
     */
    constructor(
        errors: ArrayList<Any?>,
        latch: CountDownLatch,
        sender: ReadingSender,
        name: String,
        readings: ArrayList<Any?>
    ) {
        this.owner = errors
        this.latchOrAdapter = latch
        this.senderOrAdapter = sender
        this.nameOrStatement = name
        this.readingsOrStatement = readings
    }

    /**
     * Adds every counter whose meter_id is a key of q to that key's list. The caller must put one
     * list per meter id into q beforehand, and rows with no matching list are dropped; nothing is
     * returned.
     */
    fun queryCounters(q: ArrayMap<String, ArrayList<Counter>>) {
        val keys = q.keys
        if (keys.isEmpty()) {
            return
        }

        // SQLite limits bound parameters, so a map with more than 999 keys is split into chunks of
        // 999 and each chunk is queried recursively; for example 2,100 keys run as 999, 999 and
        // 102.
        if (q.size > 999) {
            var mp: ArrayMap<String, ArrayList<Counter>> = ArrayMap<String, ArrayList<Counter>>(999)
            val size = q.size
            var n = 0
            var c = 0
            while (n < size) {
                val key = q.keyAt(n)
                val value = q.valueAt(n)
                // The chunk holds the same list objects as q, so counters the recursive call adds
                // show up in the caller's lists.
                mp.put(key, value)
                n++
                c++
                if (c == 999) {
                    queryCounters(mp)
                    mp = ArrayMap<String, ArrayList<Counter>>(999)
                    c = 0
                }
            }

            // Rest als Block verarbeiten
            if (c > 0) {
                // When the size is an exact multiple of 999, c is 0 here and no extra query runs.
                queryCounters(mp)
            }
        }

        else {
            val _stringBuilder0 = newStringBuilder()
            _stringBuilder0.append(
                "SELECT `counter_id`,`meter_id`,`last_date`,`last_reading`,`reading_type`,`reading_date_from`,`reading_date_until`," +
                        "`integer_places`,`decimal_places`,`medium_unit`,`is_hidden`,`is_locked`,`medium_name`,`medium_id` FROM `counter` WHERE `meter_id` IN (")

            // ✅ Platzhalter für alle Keys der Map anhängen
            val _inputSize = keys.size
            // Appends one placeholder per key, so 3 keys give IN (?,?,?); the bind loop below must
            // fill exactly that many arguments, starting at index 1.
            appendPlaceholders(_stringBuilder0, _inputSize)
            _stringBuilder0.append(")")

            val _temp = _stringBuilder0.toString()
            val _statement = RoomSQLiteQuery.acquire(_temp, _inputSize)

            // ✅ Bindet alle Meter-IDs
            var _argIndex = 1
            for (key in keys) {
                if (key == null) {
                    _statement.bindNull(_argIndex)
                } else {
                    _statement.bindString(_argIndex, key)
                }
                _argIndex++
            }

            // owner must be the RoomDatabase from the database constructor; the finally block
            // closes the cursor on every path, the early return included.
            val _cursor = query(this.owner as RoomDatabase, _statement, false, null)
            try {
                val _cursorIndexOfMeterId = getColumnIndex(_cursor, "meter_id")
                // Without a meter_id column no row can be matched to a list, so the method adds
                // nothing.
                if (_cursorIndexOfMeterId == -1) return
                while (_cursor.moveToNext()) {
                    val curMeterId = _cursor.getString(_cursorIndexOfMeterId)
                    val counterList = q[curMeterId]
                    if (counterList != null) {
                        // Columns are read by fixed position 0 to 13 in SELECT order, while
                        // meter_id is found by name, so reordering the SELECT would shift every
                        // field. Booleans are stored as integers, and any non-zero value reads as
                        // true.
                        val counter = Counter(
                            counterId = _cursor.getString(0),
                            meterId = _cursor.getString(1),
                            lastDate = if (_cursor.isNull(2)) null else _cursor.getLong(2),
                            lastReading = if (_cursor.isNull(3)) null else _cursor.getDouble(3),
                            readingType = if (_cursor.isNull(4)) null else _cursor.getString(4),
                            readingDateFrom = if (_cursor.isNull(5)) null else _cursor.getLong(5),
                            readingDateUntil = if (_cursor.isNull(6)) null else _cursor.getLong(6),
                            integerPlaces = if (_cursor.isNull(7)) null else _cursor.getInt(7),
                            decimalPlaces = if (_cursor.isNull(8)) null else _cursor.getInt(8),
                            mediumUnit = if (_cursor.isNull(9)) null else _cursor.getString(9),
                            isHidden = if (_cursor.isNull(10)) null else _cursor.getInt(10) != 0,
                            isLocked = if (_cursor.isNull(11)) null else _cursor.getInt(11) != 0,
                            mediumName = if (_cursor.isNull(12)) null else _cursor.getString(12),
                            mediumId = if (_cursor.isNull(13)) null else _cursor.getString(13)
                        )
                        counterList.add(counter)
                    }
                }
            } finally {
                _cursor.close()
            }
        }
    }

    /**
     * Locks the error list before adding, then frees one latch count so a waiter is not left
     * blocked when the request fails.
     */
    override fun onFailure(call: Call, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        val errors = this.owner as MutableList<Any?>
        synchronized(errors) { errors.add(e) }
        (this.latchOrAdapter as CountDownLatch).countDown()
    }

    /**
     * Passes the response with this call's name and the readings and errors lists to the
     * ReadingSender, then frees one latch count.
     */
    override fun onResponse(call: Call, response: Response) {
        @Suppress("UNCHECKED_CAST")
        val readings = this.readingsOrStatement as ArrayList<Any?>
        @Suppress("UNCHECKED_CAST")
        val errors = this.owner as ArrayList<Any?>
        (this.senderOrAdapter as ReadingSender).handleResponse(
            response,
            this.nameOrStatement as String,
            readings,
            errors
        )
        (this.latchOrAdapter as CountDownLatch).countDown()
    }
}
