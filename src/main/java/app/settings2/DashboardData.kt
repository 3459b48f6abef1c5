/*
 * Groups customer, bill and contract data as three untyped lists.
 */
package app.settings2

data class DashboardData(val customerData : List<*>, val billData : List<*>, val contractData : List<*>)
{
}
