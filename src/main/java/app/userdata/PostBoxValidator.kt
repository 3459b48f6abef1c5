package app.userdata

import ui.form.BaseInputField
import app.postbox.M2GoEditFragmentFactory
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda

/**
 * Both variants apply the same rule. If the owner's fragment is not a BillingAddressFragment or the
 * post box field is missing, the result is false.
 */
class PostBoxValidator(private val owner : M2GoEditFragmentFactory, private val variant: Int) : Lambda<Boolean>(1), (String) -> Boolean {
    override fun invoke(input : String): Boolean {
        //True only if the input is empty and the post box field is empty as well
        return when (variant) {
            0 -> if (input.isNotEmpty()) false else {
                ((owner.getFragment() as? BillingAddressFragment)?.findCachedViewById(R.id.m2go_user_data_004_9_post_box) as BaseInputField?)?.let {
                    val text = it.value
                    // A null text counts as not empty.
                    text != null && text.isEmpty()
                } ?: false
            }
            else -> if (input.isNotEmpty()) false else {
                ((owner.getFragment() as? BillingAddressFragment)?.findCachedViewById(R.id.m2go_user_data_004_9_post_box) as BaseInputField?)?.let {
                    val text = it.value
                    text != null && text.isEmpty()
                } ?: false
            }
        }
    }
}
