/*
 * Pairs a counter id, compared with reading obis codes, with its display text.
 */
package app.scan

data class CounterType(val id: String, val text: String)
