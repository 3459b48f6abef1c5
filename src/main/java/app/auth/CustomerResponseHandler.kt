/*
 * Turns the responses of customer-related server calls into updates of the session held by
 * CustomerSessionManager, and into a GeneralState result. It works as a one-argument function, and
 * kind picks which response type is expected. The branches for added contacts, billing address,
 * contact data and marketing setup write into the customer found by customerNumber before building
 * the result. The add-customer branch always returns a Single. Kind 5 and the removal branch start
 * further requests, and kind 5 feeds its result back into a new handler with kind 4.
 */
package app.auth

import app.login.ResultMapper as RxFunctionAdapter
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ContactEntry
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContactDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope
import app.customer.CustomerSessionManager
import app.customer2.BillingAddress
import app.customer2.Contact
import app.customer2.ContactType
import app.customer2.MarketingSettings
import app.consumption.FunctionConsumer
import app.postbox2.PostboxRepository
import app.core.BaseApplication
import io.reactivex.Single
import kotlin.jvm.internal.Lambda

/** Verarbeitet die Antworten der Kunden-Anfragen und aktualisiert den Sitzungszustand. */
class CustomerResponseHandler : Lambda<Any?>, (Any?) -> Any? {

    /** Wählt aus, welche Antwort verarbeitet wird. */
    @JvmField
    val kind: Int

    /**
     * Branches 0 to 3 and 5 use an empty string when this is null; branch 4 and the removal branch
     * compare it as it stands.
     */
    @JvmField
    val customerNumber: String?

    @JvmField
    val repository: CustomerSessionManager

    /**
     * Always selects kind 1, the add-customer handling.
     */
    constructor(customerNumber: String?, repository: CustomerSessionManager) : super(1) {
        this.kind = 1
        this.customerNumber = customerNumber
        this.repository = repository
    }

    /**
     * Lets the caller pick the branch; any kind outside 0 to 5 falls through to the removal
     * handling.
     */
    constructor(repository: CustomerSessionManager, customerNumber: String?, kind: Int) : super(1) {
        this.kind = kind
        this.repository = repository
        this.customerNumber = customerNumber
    }

    /**
     * p1 is cast to the envelope type its branch expects, so a handler built with a kind that
     * doesn't match the response throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
    return when (kind) {
        // Handler für addCustomerContact
        0 -> {
            val response = p1 as AddCustomerContactResponseEnvelope
            // Success counts only when every level of the nested body is present and success is
            // true; a null anywhere counts as failure.
            val success = response.body?.response?.body?.success == true
            
            if (success && repository.getState() != null) {
                val customerList = repository.findCustomer(customerNumber.orEmpty())
                
                // The new contact is appended to the customer's existing contacts, with a null
                // list treated as empty, so a customer with two contacts ends up with three.
                val updated = customerList?.copy(
                    contacts = (customerList.contacts ?: emptyList()) + toContact(response.body!!.response!!.body!!.item!!)
                )
                repository.selectCustomer(updated)
            }

            // The result is built whether or not the session was changed, with the server error
            // mapped through SIVClient.
            GeneralState(
                successful = response.body?.response?.body?.success == true,
                error = SIVClient.mapGeneralError(response.body?.response?.body?.error)
            )
        }

        // This branch returns a Single, while 0, 2, 3 and 4 return a GeneralState directly. On
        // success the connected customers are reloaded and applied to the session (SivUserAction step 16)
        // before mapping.
        1 -> {
            val response = p1 as AddCustomerResponseEnvelope
            if (response.body?.response?.body?.success == true) {
                // Only after a successful add are the customer's connected customers fetched
                // again.
                val s = SIVClient.getConnectedCustomers(customerNumber.orEmpty())
                val s1 = s.doOnSuccess(FunctionConsumer(27, SivUserAction(repository, 16)))
                s1.map(RxFunctionAdapter(27, ResponseMapper.connectedCustomers))

            } else {
                // On failure the original envelope is wrapped, so both outcomes have the Single
                // type and pass through a mapper.
                Single.just(response).map(RxFunctionAdapter(28, ResponseMapper.addCustomer))
            }
        }

        2 -> {
            val response = p1 as GetBillingAddressResponseEnvelope
            val data = response.body?.response?.body?.data
            
            // Nothing is written when the response has no data or no session state exists, but the
            // result is still returned.
            if (data != null && repository.getState() != null) {
                val currentCustomer = repository.findCustomer(customerNumber.orEmpty())
                
                val billingAddress = BillingAddress(
                    name1 = data.name1,
                    name2 = data.name2,
                    name3 = data.name3,
                    name4 = data.name4,
                    name5 = data.name5,
                    salutation = data.salutation,
                    contactName = data.contactName,
                    countryCode = data.countryCode,
                    city = data.city,
                    zip = data.zip,
                    street = data.street,
                    streetNumber = data.streetNumber,
                    streetNumberExt = data.streetNumberExt,
                    flatNumber = data.flatNumber,
                    poBox = data.poBox,
                    district = data.district,
                    residentalArea = data.residentalArea,
                    taxNumber = data.taxNumber,
                    isCollectionAddress = data.isCollectionAddress,
                    comment = data.comment
                )

                // Only the billing address is replaced; copy keeps every other customer field.
                val updatedCustomer = currentCustomer?.copy(
                    billingAddress = billingAddress
                )
                repository.selectCustomer(updatedCustomer)
            }

            GeneralState(
                successful = response.body?.response?.body?.success == true,
                error = SIVClient.mapGeneralError(response.body?.response?.body?.error)
            )
        }

        3 -> {
            val response = p1 as GetContactDataResponseEnvelope
            val data = response.body?.response?.body?.data
            
            if (data != null && repository.getState() != null) {
                val currentCustomer = repository.findCustomer(customerNumber.orEmpty())
                // Unlike branch 0, the whole contact list is replaced by the server's list, so an
                // empty list clears all contacts.
                val updatedCustomer = currentCustomer?.copy(
                    contacts = data.map { toContact(it) }
                )
                repository.selectCustomer(updatedCustomer)
            }

            GeneralState(
                successful = response.body?.response?.body?.success == true,
                error = SIVClient.mapGeneralError(response.body?.response?.body?.error)
            )
        }

        4 -> {
            val response = p1 as GetMarketingSetupResponseEnvelope

            (repository.getState())?.let { crvo ->
                response.body?.response?.body?.data?.let { gmsvo ->
                    val parse = gmsvo.dateFrom?.let {
                        // dateFrom is parsed with the app's configured date format, and a null
                        // dateFrom leaves the date null.
                        BaseApplication.appHolder.app.getDateFormats().format().parse(it)
                    }
                    // Each channel flag is true only when the server sent true; null counts as
                    // false.
                    val mapped = MarketingSettings(
                        parse,
                        gmsvo.mail == true,
                        gmsvo.phone == true,
                        gmsvo.msg == true,
                        gmsvo.letter == true
                    )
                    
                    var updatedState = crvo
                    // The selected customer is changed only when it is the one the response
                    // belongs to, and only then is the raw setup stored as well.
                    if (crvo.customer.customerNumber == customerNumber) {
                        repository.storeMarketingSetup(gmsvo)
                        val updateCustomer = crvo.customer.copy(marketing = mapped)
                        updatedState = crvo.copy(selected = updateCustomer)
                        repository.stateSubject.onNext(updatedState)
                    }

                    val customerList = crvo.customers
                    // indexOfFirst gives -1 when the customer isn't in the list, which skips the
                    // list update.
                    val index = customerList.indexOfFirst { it.customerNumber == customerNumber }

                    if (index >= 0) {
                        val updateCustomers = customerList.toMutableList()
                        updateCustomers[index] = updateCustomers[index].copy(marketing = mapped)
                        // Building this state from updatedState rather than crvo keeps the
                        // selected-customer change, so subscribers can receive up to two state
                        // updates from one response.
                        repository.stateSubject.onNext(updatedState.copy(customers = updateCustomers))
                    }
                }
            }

            // Here the error is built directly as SivError from code, key and message, instead of
            // through mapGeneralError.
            GeneralState(
                successful = response.body?.response?.body?.success == true,
                error = response.body?.response?.body?.error?.let { err ->
                    SivError(err.code, err.key, err.message)
                }
            )
        }

        5 -> {
            // The incoming GeneralState is only cast; none of its content is read.
            p1 as GeneralState
            // Fetches the marketing setup and passes each response through a new handler with kind
            // 4, so the session update happens inside this map.
            SIVClient.getMarketingSetup(customerNumber ?: "").map { CustomerResponseHandler(repository, customerNumber, 4)(it) }
        }

        // Handler für RemoveCustomer
        else -> {
            // Reached for every kind not matched above.
            val response = p1 as RemoveCustomerResponseEnvelope
            val success = response.body?.response?.body?.success == true
            val error = SIVClient.mapGeneralError(response.body?.response?.body?.error)

            val state = GeneralState(
                successful = success,
                error = error
            )

            // Nur wenn der Server erfolgreich war und kein Fehler drin ist:
            if (success && state.error == null) {
                // The container is cast to PostboxRepository below, and a container of another
                // type throws ClassCastException. Example: with customers A, B and C, B removed
                // and A current, messages are loaded for A, C, A, because the current number is
                // added even when it is already in the list.
                val postboxService = BaseApplication.appHolder.app.getAppContainer()

                // 1. Kundennummern ohne den entfernten Kunden
                val remainingCustomers = repository.getState()?.customers
                    ?.map { it.customerNumber }
                    ?.filter { it != customerNumber }
                    ?: emptyList()

                // 2. Kundennummer des aktuellen Kunden ergänzen
                val finalCustomerNumbers =
                    repository.getState()?.let { listOf(it.customer.customerNumber) } ?: emptyList()

                // 3. Liste an das PostboxRepository übergeben
                (postboxService as PostboxRepository).loadMessages(remainingCustomers + finalCustomerNumbers, 1, true)
            } else {
                // On failure the state is wrapped in a Single. On success the result of
                // loadMessages is returned.
                Single.just(state)
            }
        }
    }
}

    /**
     * The contact type is matched by title against the configured contact types; an unknown
     * type gets one built from the entry's type name.
     */
    private fun toContact(entry: ContactEntry): Contact {
        // filterIsInstance drops entries that aren't ContactType, and the first one whose title
        // equals the entry's type wins; a null type name gives an empty title in the fallback with
        // id "0".
        val type = repository.defaultPaymentOptions.customerContactTypes?.filterIsInstance<ContactType>()
            ?.firstOrNull { it.title == entry.contactType }
            ?: ContactType("0", entry.contactType ?: "", false, false)
        // A missing value or id becomes an empty string.
        return Contact(type, entry.contactValue ?: "", entry.contactId ?: "")
    }
}
