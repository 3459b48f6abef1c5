/*
 * Grows a stored Pair: mode 0 replaces its second value with a Customer, and other modes append a
 * ConnectionState to form a Triple.
 */
package registration

import connection.ConnectionState
import app.customer2.Customer

class TupleMapper(private val ptr: Pair<Any?, Any?>, private val mapperType: Int) : (Any?) -> Any {
  override fun invoke(v: Any?): Any {
    when (mapperType) {
      0 -> {
        v as Customer
        return ptr.copy(second = v)
      }
      else -> {
        v as ConnectionState
        return Triple(ptr.first, ptr.second, v)
      }
    }
  }
}
