package app.customer2

/**
 * The session state of the customer session manager: login flag, login name, the selected
 * customer with the connected ones, and whether the selection was cleared.
 */
data class CustomerRecord (
    val loggedIn: Boolean,
    val username: String,
    val passwordLength: Int,
    val selected: Customer,
    val customers: List<Customer>,
    var password: String?,
    val selectionCleared: Boolean
) {
    val isLoggedIn: Boolean get() = loggedIn
    val customer: Customer get() = selected
    val value: Customer get() = selected
    val primaryCustomer: Customer get() = selected
    val additionalCustomers: List<Customer> get() = customers
    val activeCustomer: Customer get() = selected

    fun applyPassword(password: String) {
        this.password = password
    }
}
