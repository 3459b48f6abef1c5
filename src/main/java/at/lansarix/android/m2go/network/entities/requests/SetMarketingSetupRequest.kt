/*
 * Builds the SOAP envelope for the marketing setup call, which sends per-channel consent flags for
 * mail, phone, messages and letters. create puts the credentials in the header, fills six fixed
 * parameters, appends toggle, date_from and comment only when they are given, and nests the list
 * in the body. Formatting date_from reaches into the application object for its date formats.
 */
package at.lansarix.android.m2go.network.entities.requests

import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import java.util.Date

@Root(name="SOAP-ENV:Envelope")
class SetMarketingSetupRequest (header: Header, @get:Element(name="SOAP-ENV:Body") @set:Element(name="SOAP-ENV:Body") var body: SetMarketingSetupBody) : GeneralRequestEnvelope(header)
{
    companion object {
        /**
         * Only the three trailing arguments are optional. A null value means the key is left out
         * rather than sent empty, so setAll = false still adds toggle with the value false.
         */
        fun create(clientUserName: String,
                   clientPassword: String,
                   login_token: String,
                   customerNumber:String,
                   mail: Boolean,
                   phone: Boolean,
                   message: Boolean,
                   letter: Boolean,
                   setAll: Boolean? = null,
                   dateFrom: Date? = null,
                   comment: String? = null
        ): SetMarketingSetupRequest {
            val header = Header(Login(clientUserName, clientPassword))

            // The message argument is sent under the key msg. The four channel flags always go
            // out, even when all of them are false.
            val paramsList = mutableListOf(
                TypedParams(
                    TypedParam.createString("customer_number"),
                    TypedParam.createString(customerNumber)
                ),
                TypedParams(
                    TypedParam.createString("login_token"),
                    TypedParam.createString(login_token)
                ),
                TypedParams(
                    TypedParam.createString("mail"),
                    TypedParam.createBoolean(mail)
                ),
                TypedParams(
                    TypedParam.createString("phone"),
                    TypedParam.createBoolean(phone)
                ),
                TypedParams(
                    TypedParam.createString("msg"),
                    TypedParam.createBoolean(message)
                ),
                TypedParams(
                    TypedParam.createString("letter"),
                    TypedParam.createBoolean(letter)
                )
            )

            if (setAll != null)
                paramsList.add(
                    TypedParams(
                        TypedParam.createString("toggle"),
                        TypedParam.createBoolean(setAll)
                    )
                )

            // The object from x_2.p() is cast to ApplicationImpl. If it is of any other type the
            // cast throws ClassCastException and no request is built. The date is sent as a string
            // in whatever format dateTimZoneSyncFormat returns.
            if (dateFrom != null)
                paramsList.add(
                    TypedParams(
                        TypedParam.createString("date_from"),
                        TypedParam.createString((x_2.p() as ApplicationImpl).getDateFormats().dateTimZoneSyncFormat().format(dateFrom))
                    )
                )

            // An empty comment is still added, because only null is skipped.
            if (comment != null)
                paramsList.add(
                    TypedParams(
                        TypedParam.createString("comment"),
                        TypedParam.createString(comment)
                    )
                )

            // Example: with all optional arguments null the body holds six parameters. Passing
            // setAll and comment gives eight, with toggle placed before comment.
            val paramsListBody = TypedParamsBody(
                TypedParamList(
                    params = paramsList
                )
            )

            val body = SetMarketingSetupBody(
                body = paramsListBody
            )

            return SetMarketingSetupRequest(
                header = header,
                body = body
            )
        }
    }
}
