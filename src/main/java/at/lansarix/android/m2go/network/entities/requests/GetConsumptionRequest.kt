/*
 * Builds the SOAP envelope for a consumption query. The companion create method formats the start
 * date as text and collects the customer number, login token, date and an optional location as
 * typed key/value params. It then nests them into TypedParamList, TypedParamsBody and
 * GetConsumptionBody. The client credentials go into the header passed to GeneralRequestEnvelope.
 */
package at.lansarix.android.m2go.network.entities.requests

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for retrieving the consumption of a customer
 */
@Root(name = "SOAP-ENV:Envelope")
class GetConsumptionRequest(header: Header, bbody: GetConsumptionBody) :
        GeneralRequestEnvelope(header) {

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetConsumptionBody = bbody

    companion object {

        /**
         * Create a new GetConsumptionRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String, locationId: String?, fromDate:Date): GetConsumptionRequest {

            // The pattern gives day.month.year with leading zeros and a four-digit year. A fresh
            // SimpleDateFormat on each call avoids sharing this non-thread-safe class, and the
            // default time zone decides which day is printed.
            val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
            val fromDateString = formatter.format(fromDate)

            val bodyParams = mutableListOf<TypedParams>().apply {
                add(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)))
                add(TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))
                add(TypedParams(TypedParam.createString("date_from"), TypedParam.createString(fromDateString)))
                // location_id is appended only for a non-null locationId, so the list holds three
                // or four params.
                locationId?.let {
                    add(TypedParams(TypedParam.createString("location_id"), TypedParam.createInt(it)))
                }
            }

            return GetConsumptionRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetConsumptionBody(
                            TypedParamsBody(
                                    TypedParamList(null, bodyParams))))
        }
    }

}
