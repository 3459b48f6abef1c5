/*
 * Builds the SOAP envelope for an ns1:getEstimatedConsumptions call. create always sends the
 * customer number, login token, location id and send_mail flag. It then appends an optional param
 * only for each argument that is set, so callers pass just what they need through the defaulted
 * parameters.
 */
package at.lansarix.android.m2go.network.entities.requests

import app.meter2.EnergyType
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Root(name = "SOAP-ENV:Envelope")
class GetEstimatedConsumptionRequest(header: Header, bbody: GetEstimatedConsumptionsBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody = bbody

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String, locationId: String, untilDate: Date? = null, energyType: EnergyType? = null, sendEmail: Boolean = false, getMeterIds: Boolean? = null): GetEstimatedConsumptionRequest {
            // A new formatter per call gives a two-digit day, a two-digit month and a four-digit
            // year, separated by dots.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
            val login = Login(clientUserName, clientPassword)
            val h = Header(login)
            val paramsList = mutableListOf(
                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)),
                    TypedParams(TypedParam.createString("location_id"), TypedParam.createInt(locationId)),
                    TypedParams(TypedParam.createString("send_mail"), TypedParam.createBoolean(sendEmail))
            )

            if (untilDate != null) {
                paramsList.add(TypedParams(TypedParam.createString("date_until"), TypedParam.createString(simpleDateFormat.format(untilDate))))
            }

            // The energy type's id is sent as a string param, not the enum itself.
            if (energyType != null) {
                paramsList.add(TypedParams(TypedParam.createString("energy_type"), TypedParam.createString(energyType.id)))
            }

            // A false or null getMeterIds both leave out show_meters; only true adds it.
            if (getMeterIds == true) {
                paramsList.add(TypedParams(TypedParam.createString("show_meters"), TypedParam.createBoolean(true)))
            }

            val b = GetEstimatedConsumptionsBody(TypedParamsBody(TypedParamList(params = paramsList)))
            return GetEstimatedConsumptionRequest(h, b)
        }
    }
}
