/*
 * Calls the fragment's submitCustomerData; invoke ignores kind.
 */
package app.userdata

class SubmitDataAction(
    val fragment: CustomerDataFragment2,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        fragment.submitCustomerData()
    }
}
