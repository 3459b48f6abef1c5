/*
 * Builds the SOAP envelope that sets a customer's basic payment data. create reads the method
 * type, IBAN, BIC, balance function and start date from PaymentInfo and turns each into a string.
 * It sends them as seven typed parameters together with the customer number and login token, while
 * the client credentials go into the header.
 */
package at.lansarix.android.m2go.network.entities.requests

import app.customer2.PaymentInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import java.text.SimpleDateFormat
import java.util.Locale

@Root(name = "SOAP-ENV:Envelope")
class SetBasicPaymentRequest(header: Header, body: SetBasicPaymentBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: SetBasicPaymentBody

    /**
     * body has no initializer, so the constructor argument is assigned here to give the annotated
     * accessors a value to serialize.
     */
    init {
        this.body = body
    }

    companion object {
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String, paymentInfo: PaymentInfo): SetBasicPaymentRequest {
            val login = Login(clientUserName, clientPassword)
            val header = Header(login)

            // A null payment type, IBAN or BIC becomes an empty string, so each parameter is still
            // sent, just with an empty value.
            val paymentType = paymentInfo.method.type ?: ""
            val iban = paymentInfo.iban ?: ""
            val bic = paymentInfo.bic ?: ""
            // A new formatter is made on each call and produces dot-separated day.month.year text,
            // with a two-digit day and month and a four-digit year. Because the instance is local,
            // it is not shared between threads.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)
            val dateFrom: String = simpleDateFormat.format(paymentInfo.method.from)

            val list = listOf(
                    TypedParams(
                            TypedParam.createString("customer_number"),
                            TypedParam.createString(customerNumber)),
                    TypedParams(
                            TypedParam.createString("login_token"),
                            TypedParam.createString(login_token)),
                    TypedParams(
                            TypedParam.createString("payment_type"),
                            TypedParam.createString(paymentType)),
                    TypedParams(
                            TypedParam.createString("iban"),
                            TypedParam.createString(iban)),
                    TypedParams(
                            TypedParam.createString("bic"),
                            TypedParam.createString(bic)),
                    TypedParams(
                            TypedParam.createString("balance_function"),
                            TypedParam.createString(paymentInfo.balanceFunction.toString())),
                    TypedParams(
                            TypedParam.createString("date_from"),
                            TypedParam.createString(dateFrom)))

            val list1 = TypedParamList(params = list)
            val body = TypedParamsBody(list1)
            val body1 = SetBasicPaymentBody(body)
            return SetBasicPaymentRequest(header, body1)
        }
    }
}
