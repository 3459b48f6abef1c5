package app.auth

import app.core.BaseApplication
import app.customer2.Customer
import app.customer2.CustomerRecord
import app.log.Logger2
import app.customer.CustomerSessionManager
import app.util.AppHelper
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetBirthdateResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Übernimmt nach erfolgreichem Setzen des Geburtsdatums das Datum in den Kunden
 *
 * @param birthdate Geburtsdatum im Format dd.MM.yyyy
 * @param customerNumber Kundennummer, ohne Angabe die des aktuellen Kunden
 */
internal class BirthdateUpdateHandler(
    private val manager: CustomerSessionManager,
    private val birthdate: String,
    private val customerNumber: String?
) : (SetBirthdateResponseEnvelope) -> GeneralState {
    /**
     * The returned state reflects only the response. Whether the local customer was updated does
     * not change it.
     */
    override fun invoke(response: SetBirthdateResponseEnvelope): GeneralState {
        // Without a loaded session state, nothing is changed locally, even when the server reports
        // success.
        if (response.body?.response?.body?.success == true && manager.getState() != null) {
            // SimpleDateFormat.parse throws ParseException when birthdate does not match
            // dd.MM.yyyy.
            val date = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(birthdate)
            // The fallback order is the given number, then the current customer's number, then an
            // empty string.
            val number = customerNumber ?: manager.getState()?.customer?.customerNumber ?: ""
            val customer = manager.findCustomer(number)
            // If no customer matches, copy is skipped and selectCustomer receives null.
            manager.selectCustomer(customer?.copy(birthday = date))
        }
        return GeneralState(
            response.body?.response?.body?.success == true,
            SIVClient.mapGeneralError(response.body?.response?.body?.error)
        )
    }
}

/**
 * Entfernt nach erfolgreicher Löschung den Kontakt aus dem Kunden
 *
 * @param customerNumber Kundennummer des betroffenen Kunden
 * @param contactId Id des entfernten Kontakts
 */
internal class ContactRemovalHandler(
    private val manager: CustomerSessionManager,
    private val customerNumber: String,
    private val contactId: String?
) : (RemoveCustomerContactResponseEnvelope) -> GeneralState {
    override fun invoke(response: RemoveCustomerContactResponseEnvelope): GeneralState {
        // A missing or false success flag leaves the contacts untouched. The server error is still
        // mapped below.
        if (response.body?.response?.body?.success == true && manager.getState() != null) {
            val customer = manager.findCustomer(customerNumber)
            val contacts = customer?.contacts
            // A customer without a contact list is left as it is.
            if (customer != null && contacts != null) {
                // first throws NoSuchElementException when no contact has this id. A null
                // contactId matches only a contact whose id is null.
                val contact = contacts.first { it.contactID == contactId }
                manager.selectCustomer(customer.copy(contacts = contacts - contact))
            }
        }
        return GeneralState(
            response.body?.response?.body?.success == true,
            SIVClient.mapGeneralError(response.body?.response?.body?.error)
        )
    }
}

/**
 * Handler der das Ergebnis einer Credentials-Validierung entgegennimmt
 *
 * @param customerId Login des Kunden, für den die Daten gelesen werden sollen
 * @param password Passwort des Logins
 *
 * @constructor erzeugt einen neuen Handler
 */
class CustomerDataHandler(
    val manager: CustomerSessionManager,
    val customerId: String,
    val password: String
)
{
    /** Handler für das Einlesen der Daten für den aktuell geladenen Kunden
     * @param s Rückgabe der Kundendaten-Anforderung
     * @return Die Kundennummer aus den geladenen Daten
     */
    internal val dataHandler: (UserLoginResponseEnvelope) -> String? = { s ->
        Logger2.log(null, "loadDataAfterLoginShort started", "SIVUserManager", null)

        val data = s.body?.response?.body?.data
        if (data != null) {
            // Fehlt der boolesche Wert, wird der Rohwert "J" ausgewertet
            val online = data.isOnline ?: data.isOnlineRaw?.let { it == "J" }

            // Neuen Record für den Kunden
            val record = CustomerRecord(
                s.body?.response?.body?.success == true,
                customerId,
                password.length,
                Customer(
                    data.customerId ?: "",
                    data.customerNumber ?: "",
                    data.name ?: "",
                    data.surName ?: "",
                    data.birthdate?.let {
                        (BaseApplication.instance as ApplicationImpl).getDateFormats().serverFormat().parse(it)
                    },
                    online,
                    null,
                    null,
                    manager.toPaymentInfo(data),
                    data.parsingType,
                    manager.getState()?.customer?.marketing,
                    data.customer_type_tag,
                    data.customer_type,
                    data.name_format_tag
                ),
                emptyList(),
                null,
                false
            )
            // Passwort übernehmen
            record.applyPassword(password)
            // The new record replaces the session state even when success is false, as long as
            // data is present.
            manager.stateSubject.onNext(record)
            // The user property is only set when either the boolean or the raw flag was delivered.
            // Otherwise any earlier value stays.
            if (online != null) {
                AppHelper.getFlowManager().setUserProperty("user_data_online", online.toString())
            }
            // This can be null even with data present, so callers cannot tell a missing number
            // from missing data.
            data.customerNumber
        } else {
            null
        }
    }

    /** Handler für die Antwort auf den Login
     * @param s Rückgabe der Login-Anforderung
     * @return Single mit dem Ergebnis der Anmeldung
     */
    internal val loginDataHandler: (UserLoginResponseEnvelope) -> Single<*> = { s ->
        manager.registrationState = s.body?.response?.body?.data?.confirmationState
        manager.pinMode = s.body?.response?.body?.data?.confirmationMode
        val loginAccepted =
            ((s.body?.response?.body?.error?.message == null) &&
                    (s.body?.response?.body?.success == true)) ||
                manager.requiresPinVerification()

        if (loginAccepted)
            manager.onLoginResponse(s, customerId, password)
        else
            Single.just(s)
                .map(ResponseMapper.userLogin)
    }
}
