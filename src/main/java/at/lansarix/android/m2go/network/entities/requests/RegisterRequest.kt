/*
 * Builds the SOAP envelope for registering a customer. create puts the client credentials in the
 * Header and builds the body's typed pairs in two stages. It always writes seven pairs, and then a
 * chain of let blocks appends up to five optional pairs to the same mutable list, each only when
 * its argument passes a check. The finished list is wrapped in TypedParamList, TypedParamsBody and
 * RegisterBody, which writes it under ns1:registerCustomer.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class RegisterRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: RegisterBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * username and password are each sent twice, as username and username_repeat and as
         * password and password_repeat, so each repeat pair always equals its original.
         * termsApproved is required and always goes through createBoolean, while the nullable
         * marketingApproval and isOnline are sent only when they are not null.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            loginToken: String,
            customerNumber: String,
            meterNumber: String? = null,
            billNumber: String? = null,
            birthday: String? = null,
            username: String,
            password: String,
            termsApproved: Boolean,
            marketingApproval: Boolean?,
            isOnline: Boolean?
        ): RegisterRequest {

            return RegisterRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = RegisterBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = mutableListOf<TypedParams>(
                                TypedParams(
                                    key = TypedParam.createString("customer_number"),
                                    value = TypedParam.createString(customerNumber)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("username"),
                                    value = TypedParam.createString(username)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("username_repeat"),
                                    value = TypedParam.createString(username)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("password"),
                                    value = TypedParam.createString(password)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("password_repeat"),
                                    value = TypedParam.createString(password)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("terms_approved"),
                                    value = TypedParam.createBoolean(termsApproved)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken)
                                )
                            ).let {
                                // Strings are added only when they are not null and not blank, so
                                // null, an empty string or only whitespace all leave meter_number
                                // out. For example, meterNumber "123" adds one pair, making eight.
                                // Each let returns it, so the next block works on the same list.
                                if (meterNumber != null && !meterNumber.isBlank()) {
                                    it.add(
                                        TypedParams(
                                            key = TypedParam.createString("meter_number"),
                                            value = TypedParam.createString(meterNumber)
                                        )
                                    )
                                }
                                it
                            }.let {
                                // bill_number follows the same rule and is appended after
                                // meter_number when both are given.
                                if (billNumber != null && !billNumber.isBlank()) {
                                    it.add(
                                        TypedParams(
                                            key = TypedParam.createString("bill_number"),
                                            value = TypedParam.createString(billNumber)
                                        )
                                    )
                                }
                                it
                            }.let {
                                // The birthday argument is sent under the key birthdate; like the
                                // other strings, it is omitted when null or blank.
                                if (birthday != null && !birthday.isBlank()) {
                                    it.add(
                                        TypedParams(
                                            key = TypedParam.createString("birthdate"),
                                            value = TypedParam.createString(birthday)
                                        )
                                    )
                                }
                                it
                            }.let {
                                // Booleans are checked only for null, so false is still sent. With
                                // marketingApproval false and isOnline null, marketing_approval is
                                // added and is_online_user is left out.
                                if (marketingApproval != null) {
                                    it.add(
                                        TypedParams(
                                            key = TypedParam.createString("marketing_approval"),
                                            value = TypedParam.createBoolean(marketingApproval)
                                        )
                                    )
                                }
                                it
                            }.let {
                                // isOnline goes out under is_online_user. When every optional
                                // argument is given, the list ends with twelve pairs, in the order
                                // of these blocks.
                                if (isOnline != null) {
                                    it.add(
                                        TypedParams(
                                            key = TypedParam.createString("is_online_user"),
                                            value = TypedParam.createBoolean(isOnline)
                                        )
                                    )
                                }
                                // Returning it hands the finished list to TypedParamList.
                                it
                            }
                        )
                    )
                )
            )
        }
    }
}
