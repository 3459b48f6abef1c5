/*
 * Holds one titled value with a key and an integer order.
 */
package invoice

data class AdditionalData (
    val title: String,
    val value: String,
    val key: String,
    val order: Int
)
