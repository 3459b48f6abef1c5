/*
 * Edits the billing address of the customer held by the base fragment. populateFields copies the
 * stored address into the form inputs and the salutation spinner, isFormValid checks those inputs,
 * and saveCustomer builds a new BillingAddress from them and sends it. The spinner options and the
 * salutations list come from the session manager in one shared order, so a spinner index selects
 * the same entry in both. Address parts the form does not show are copied over from the old
 * address. The save runs asynchronously, and its subscription goes into the fragment's
 * disposables.
 */
package app.userdata

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import ui.form.FormInputView
import ui.form.LengthRule
import app.customer2.BillingAddress
import at.lansarix.android.m2go.network.entities.responses.SalutationEntry
import app.util.applySchedulers
import app.util.toDisplayString

/**
 * Relies on the base fragment for customer, findInputView, progress dialogs, disposables and
 * handleSaveResult.
 */
class BillingAddressFragment : UserDataBaseFragment() {

    /**
     * Assigned outside this file. While it is null, populateFields selects nothing and
     * saveCustomer sends an empty salutation.
     */
    var salutationSpinner: M2UISpinner? = null
    /** The salutations the login loaded (an empty one first), shown by the spinner as options. */
    val salutations = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.customerSalutations.orEmpty().filterIsInstance<SalutationEntry>()
    /**
     * Matches salutations index by index and is computed once, at construction. A null salutation
     * text becomes "" but still takes its slot, so the indices stay aligned.
     */
    var options: List<String> = salutations.map { it.salutation.orEmpty() }


    /**
     * In isFormValid, true means the residential area input must be valid, and false means its
     * validity is ignored. It defaults to true.
     */
    var residentialAreaOptional = true
    /**
     * Same rule as residentialAreaOptional, but for the house number input.
     */
    var houseNumberOptional = true

    override fun isFormValid(): Boolean {

        // Runs before any lookup, so each isValid read below comes after whatever refreshInputs
        // updates.
        refreshInputs()

        // A lookup that yields null fails the whole form, because null == true is false. The name3
        // to name5 inputs count here even while populateFields keeps them hidden.
        val v1 = findInputView(R.id.m2go_user_data_004_9_zip) as FormInputView?
        val v2 = findInputView(R.id.m2go_user_data_004_9_place) as FormInputView?
        val v3 = findInputView(R.id.m2go_user_data_004_9_street) as FormInputView?
        val v4 = findInputView(R.id.m2go_user_data_004_9_house_number) as FormInputView?
        val v5 = findInputView(R.id.m2go_user_data_004_9_house_additional) as FormInputView?
        val v6 = findInputView(R.id.m2go_user_data_004_9_house_door_number) as FormInputView?
        val v7 = findInputView(R.id.m2go_user_data_004_9_district) as FormInputView?
        val v8 = findInputView(R.id.m2go_user_data_004_9_residential_area) as FormInputView?
        val v9 = findInputView(R.id.m2go_user_data_004_9_post_box) as FormInputView?

        val v15 = findInputView(R.id.m2go_user_data_004_9_name1) as FormInputView?
        val v16 = findInputView(R.id.m2go_user_data_004_9_name2) as FormInputView?
        val v17 = findInputView(R.id.m2go_user_data_004_9_name3) as FormInputView?
        val v18 = findInputView(R.id.m2go_user_data_004_9_name4) as FormInputView?
        val v19 = findInputView(R.id.m2go_user_data_004_9_name5) as FormInputView?

        return v1?.isValid == true &&
                v2?.isValid == true &&
                v3?.isValid == true &&
                (v4?.isValid == true || !houseNumberOptional) &&
                v5?.isValid == true &&
                v6?.isValid == true &&
                v7?.isValid == true &&
                (v8?.isValid == true || !residentialAreaOptional) &&
                v9?.isValid == true &&
                v15?.isValid == true &&
                v16?.isValid == true &&
                v17?.isValid == true &&
                v18?.isValid == true &&
                v19?.isValid == true
    }

    override fun saveCustomer() {

        // Passed to handleSaveResult as the follow-up action; it wraps onCustomerSaved.
        val mutliTask: () -> Unit = { onCustomerSaved() }

        // When customer is null, nothing is built, no progress is shown and no request is sent.
        customer?.also { oldData ->

            val v15 = findInputView(R.id.m2go_user_data_004_9_name1) as FormInputView?
            val v16 = findInputView(R.id.m2go_user_data_004_9_name2) as FormInputView?
            val v17 = findInputView(R.id.m2go_user_data_004_9_name3) as FormInputView?
            val v18 = findInputView(R.id.m2go_user_data_004_9_name4) as FormInputView?
            val v19 = findInputView(R.id.m2go_user_data_004_9_name5) as FormInputView?
            val v9 = findInputView(R.id.m2go_user_data_004_9_post_box) as FormInputView?
            val v20 = salutationSpinner

            // name1 and name2 are sent as typed, even if empty, while name3 to name5 turn "" into
            // null. The salutation is the spinner item at selectedIndex, and an index outside the
            // items gives null and then "". For example, selectedIndex 5 with three items sends
            // "".
            val data = BillingAddress(
                name1 = v15?.value,
                name2 = v16?.value,
                name3 = v17?.value?.ifEmpty { null },
                name4 = v18?.value?.ifEmpty { null },
                name5 = v19?.value?.ifEmpty { null },
                salutation = (v20?.items?.getOrNull(v20.selectedIndex) as String?).orEmpty(),
                contactName = oldData.billingAddress?.contactName,
                countryCode = oldData.billingAddress?.countryCode,
                city = (findInputView(R.id.m2go_user_data_004_9_place) as FormInputView?)?.value,
                zip = (findInputView(R.id.m2go_user_data_004_9_zip) as FormInputView?)?.value,
                street = (findInputView(R.id.m2go_user_data_004_9_street) as FormInputView?)?.value,
                streetNumber = (findInputView(R.id.m2go_user_data_004_9_house_number) as FormInputView?)?.value,
                streetNumberExt = (findInputView(R.id.m2go_user_data_004_9_house_additional) as FormInputView?)?.value,
                flatNumber = (findInputView(R.id.m2go_user_data_004_9_house_door_number) as FormInputView?)?.value,
                poBox = v9?.value,
                district = (findInputView(R.id.m2go_user_data_004_9_district) as FormInputView?)?.value,
                residentalArea = (findInputView(R.id.m2go_user_data_004_9_residential_area) as FormInputView?)?.value,
                taxNumber = oldData.billingAddress?.taxNumber,
                isCollectionAddress = oldData.billingAddress?.isCollectionAddress,
                comment = oldData.billingAddress?.comment
            )

            // Shown before the request starts. The error path dismisses it through
            // dismissFirstProgress, and the success path leaves it to handleSaveResult.
            showProgress(R.string.m2go_user_data_r004_9_progress_title, R.string.m2go_user_data_r004_9_progress_text)

            val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val customerNumber = customer!!.customerNumber

            // The map step stores the server result through updateBillingAddress, using the same
            // customer number and data. Whatever that call returns is what handleSaveResult
            // receives. An error only dismisses the progress dialog.
            getDisposables().add(
                SIVClient.setBillingAddress(customerNumber, data)
                    .map { result -> repository.updateBillingAddress(customerNumber, data, result) }
                    .applySchedulers()
                    .subscribe({ result -> handleSaveResult(result, mutliTask) }, { _ -> dismissFirstProgress() })
            )
        }

    }

    /**
     * Hides name3 to name5 first, then shows each one only when its stored value is non-null, so
     * an empty string still shows an empty field. The spinner index is the stored salutation's
     * position in options. For example, with options ["", "A", "B"], "B" selects 2, while "C" or
     * null gives -1 and falls back to DEFAULT_SALUTATION_INDEX.
     */
    override fun populateFields() {

        (findInputView(R.id.m2go_user_data_004_9_name3) as FormInputView?)?.visibility = View.GONE

        (findInputView(R.id.m2go_user_data_004_9_name4) as FormInputView?)?.visibility = View.GONE

        (findInputView(R.id.m2go_user_data_004_9_name5) as FormInputView?)?.visibility = View.GONE

        // The address's own salutation, else the default one
        salutationSpinner?.setSelectedIndex(options.indexOf(customer?.billingAddress?.salutation).takeIf { it >= 0 } ?: SalutationMapper.DEFAULT_SALUTATION_INDEX(salutations) as Int)

        // Without a customer or a billing address, no input value is set; only the hiding and the
        // spinner selection above take effect.
        customer?.also { customerData ->
            customerData.billingAddress?.also { billingAddress ->

                (findInputView(R.id.m2go_user_data_004_9_name1) as FormInputView?)?.value = billingAddress.name1 ?: ""

                (findInputView(R.id.m2go_user_data_004_9_name2) as FormInputView?)?.value = billingAddress.name2 ?: ""

                // Runs after name2 is filled, so whether the rule gets added depends on the loaded
                // value.
                validateNameField()

                (findInputView(R.id.m2go_user_data_004_9_zip) as FormInputView?)?.value = billingAddress.zip ?: ""

                (findInputView(R.id.m2go_user_data_004_9_place) as FormInputView?)?.value = billingAddress.city ?: ""

                (findInputView(R.id.m2go_user_data_004_9_street) as FormInputView?)?.value = billingAddress.street ?: ""

                (findInputView(R.id.m2go_user_data_004_9_house_number) as FormInputView?)?.value = billingAddress.streetNumber ?: ""

                (findInputView(R.id.m2go_user_data_004_9_house_additional) as FormInputView?)?.value = billingAddress.streetNumberExt ?: ""

                (findInputView(R.id.m2go_user_data_004_9_house_door_number) as FormInputView?)?.value = billingAddress.flatNumber ?: ""

                (findInputView(R.id.m2go_user_data_004_9_district) as FormInputView?)?.value = billingAddress.district ?: ""

                (findInputView(R.id.m2go_user_data_004_9_residential_area) as FormInputView?)?.value = billingAddress.residentalArea ?: ""

                (findInputView(R.id.m2go_user_data_004_9_post_box) as FormInputView?)?.value = billingAddress.poBox ?: ""

                billingAddress.name3?.also {

                    (findInputView(R.id.m2go_user_data_004_9_name3) as FormInputView?)?.value = it

                    (findInputView(R.id.m2go_user_data_004_9_name3) as FormInputView?)?.setVisible(true)

                }

                billingAddress.name4?.also {

                    (findInputView(R.id.m2go_user_data_004_9_name4) as FormInputView?)?.value = it

                    (findInputView(R.id.m2go_user_data_004_9_name4) as FormInputView?)?.setVisible(true)

                }

                billingAddress.name5?.also {

                    (findInputView(R.id.m2go_user_data_004_9_name5) as FormInputView?)?.value = it

                    (findInputView(R.id.m2go_user_data_004_9_name5) as FormInputView?)?.setVisible(true)

                }

            }
        }
    }

    /**
     * Makes name2 mandatory, with a minimum length of 1, only when it already holds text. An empty
     * name2 gets no rule here. Any existing LengthRule, whatever its settings, blocks the
     * addition, so repeated calls never stack rules.
     */
    fun validateNameField() {
        val v = (findInputView(R.id.m2go_user_data_004_9_name2) as FormInputView?)
        if (v != null && !v.value.isNullOrEmpty()) {
            // Add the mandatory rule only once
            if (v.rules.find { it is LengthRule } == null) v.rules.add(LengthRule(minLength = 1, minSizeError = toDisplayString(R.string.m2go_user_data_r004_9_mandatory_field), false))
        }
    }

}
