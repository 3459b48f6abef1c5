/*
 * Holds a postbox filter's optional start, required end, and a flag that marks pagination as
 * ignored.
 */
package app.postbox2

data class PostboxFilterDates(val from : String?, val to : String, val paginationIgnored : Boolean)
{
}
