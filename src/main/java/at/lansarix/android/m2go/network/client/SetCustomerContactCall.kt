/*
 * Wraps a customer-contact update, holding the customer number, contact id and new value until the
 * call is invoked.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetCustomerContactRequest
import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope
import io.reactivex.Single

class SetCustomerContactCall(
    private val customerNumber:String,
    private val contactId:String,
    private val newContactValue:String
    ):()->Single<SetCustomerContactResponseEnvelope> {

    /**
     * Each invoke builds a fresh request with SIVClient's current login, password and token, so
     * invoking twice calls SIVClient.CLIENT.setCustomerContact twice.
     */
    override fun invoke():Single<SetCustomerContactResponseEnvelope> = SIVClient.CLIENT.setCustomerContact( SetCustomerContactRequest.create(
        SIVClient.CLIENT_LOGIN,
        SIVClient.CLIENT_PASSWORD,
        SIVClient.LOGIN_TOKEN,
        customerNumber,
        contactId,
        newContactValue
    ) )
}
