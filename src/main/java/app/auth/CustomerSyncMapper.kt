/*
 * Turns server responses about a customer into session updates plus a GeneralState result, chosen
 * by mode. Mode 0 takes customer data and builds a new Customer from it, with fields kept from the
 * current session customer. It stores that Customer in the shared Ref holder and through
 * selectCustomer, then logs the online flag. The other mode stores a marketing setup and merges it
 * into the customer in the holder, skipping the merge while the holder is empty; mode 0 is the
 * shown code that fills it. Both modes report success and a mapped error from the response body.
 */
package app.auth

import app.core.BaseApplication
import app.customer.CustomerSessionManager
import app.customer2.Customer
import app.customer2.MarketingSettings
import app.util.AppHelper
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * customerHolder is a mutable reference that mode 0 writes and the other mode reads, so both steps
 * must get the same Ref for the marketing merge to see the synced customer.
 */
class CustomerSyncMapper(
    private val repository: CustomerSessionManager,
    private val customerHolder: Ref.ObjectRef<Customer>,
    private val mode: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        val holder = customerHolder
        val capture = repository
        when (mode) {
            0 -> {
                val input = v as GetCustomerDataResponseEnvelope

                val payload = input.body?.response?.body?.data
                if (payload != null) {
                    // isOnline wins when present; otherwise the raw value counts as online only
                    // when it is exactly "J", so "j" gives false and a null raw value leaves
                    // remote null.
                    val remote = payload.isOnline
                        ?: payload.isOnlineRaw?.equals("J")
                    val state = capture.getState()
                    // Without a session state nothing is built or selected, but the event is still
                    // tracked and the result is still returned.
                    if (state != null) {
                        // Contacts, billing address, marketing, customer type tag, customer type and
                        // name format tag are not in the payload, so they are carried over from the
                        // current session customer.
                        val record = Customer(
                            customerId = payload.customerId.orEmpty(),
                            customerNumber = payload.customerNumber.orEmpty(),
                            firstName = payload.name.orEmpty(),
                            surname = payload.surName.orEmpty(),
                            birthday = payload.birthdate?.let {
                                // Birthdays are parsed with serverDateFormat, while the marketing
                                // date below uses dateFormat; a null birthdate gives a null
                                // birthday.
                                BaseApplication.appHolder.app.getDateFormats().serverDateFormat.parse(
                                    it
                                )
                            },
                            isOnline = remote,
                            contacts = state.customer.contacts,
                            billingAddress = state.customer.billingAddress,
                            paymentInfo = capture.toPaymentInfo(payload),
                            parsingType = payload.parsingType,
                            marketing = state.customer.marketing,
                            customerTypeTag = state.customer.customerTypeTag,
                            customerType = state.customer.customerType,
                            nameFormatTag = state.customer.nameFormatTag,
                        )
                        // Written to the holder before selecting so that a later marketing step
                        // can merge into this same record.
                        holder.element = record
                        capture.selectCustomer(record)
                    }
                    // Logs isOnline as text, so a missing flag is sent as "null" even when the raw
                    // value decided remote.
                    AppHelper.flowManager.trackEvent("user_data_online", payload.isOnline.toString())
                }
                // successful is true only for an explicit success flag. A missing body counts as
                // failure.
                return GeneralState(
                    successful = input.body?.response?.body?.success == true,
                    error = SIVClient.mapGeneralError(input.body?.response?.body?.error),
                )
            }

            else -> {
                val payload = v as GetMarketingSetupResponseEnvelope

                // The setup is stored and merged only while a session state exists; the result is
                // returned either way.
                if (capture.getState() != null) {
                    val response = payload.body?.response?.body?.data
                    if (response != null) {
                        capture.storeMarketingSetup(response)
                        // The do/while(false) body runs once, and break skips the merge when the
                        // holder holds no customer.
                        do {
                            val current = holder.element as Customer? ?: break

                            val previous = current.marketing
                            // With existing settings, absent flags keep their previous values.
                            // approvedFrom is replaced by the new dateFrom even when that is null.
                            val updated = if (previous != null) {
                                MarketingSettings(
                                    approvedFrom = response.dateFrom?.let {
                                        BaseApplication.appHolder.app.getDateFormats().dateFormat.parse(
                                            it
                                        )
                                    },
                                    email = response.mail ?: previous.email,
                                    phone = response.phone ?: previous.phone,
                                    msg = response.msg ?: previous.msg,
                                    letter = response.letter ?: previous.letter,
                                )
                            } else {
                                // Without previous settings, every absent flag defaults to false.
                                MarketingSettings(
                                    approvedFrom = response.dateFrom?.let {
                                        BaseApplication.appHolder.app.getDateFormats().dateFormat.parse(
                                            it
                                        )
                                    },
                                    email = response.mail ?: false,
                                    phone = response.phone ?: false,
                                    msg = response.msg ?: false,
                                    letter = response.letter ?: false,
                                )
                            }
                            // Only marketing changes in the selected copy; the holder is not
                            // reassigned, so it still holds the record without these settings.
                            capture.selectCustomer(current.copy(marketing = updated))
                        } while (false)
                    }
                }
                // As in mode 0, anything but an explicit true success flag counts as failure.
                return GeneralState(
                    successful = v.body?.response?.body?.success == true,
                    error = SIVClient.mapGeneralError(v.body?.response?.body?.error),
                )
            }
        }
    }
}
