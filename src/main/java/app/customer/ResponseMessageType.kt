package app.customer

import app.auth.UserSettings
import app.core.BaseApplication
import app.customer2.BillingAddress
import app.customer2.Contact
import app.customer2.ContactType
import app.customer2.Customer
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.responses.ContactEntry
import at.lansarix.android.m2go.network.entities.responses.GenericError
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseData
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContactDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSetupData
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetOnlineStatusResponseEnvelope

/**
 * The body of a backend answer as the session manager reads it from the envelope: the expected
 * answer, a plain confirmation, or the error the server sent (success missing or false).
 */
sealed class ResponseMessageType

class GetAccountSetupResponse(val data: UserSettings?) : ResponseMessageType()

class ErrorMessageResponse(val error: GenericError?) : ResponseMessageType()

object ConfirmedResponse : ResponseMessageType()

/** The billing address of one customer. */
class GetCustomerResponse(val data: GetBillingAddressResponseData?) : ResponseMessageType() {
	/** The customer with the received address; null stays null, a missing address keeps the old one. */
	fun toCustomerData(customer: Customer?): Customer? {
		val address = data ?: return customer
		return customer?.copy(billingAddress = BillingAddress(
			address.name1, address.name2, address.name3, address.name4, address.name5,
			address.salutation, address.contactName, address.countryCode, address.city, address.zip,
			address.street, address.streetNumber, address.streetNumberExt, address.flatNumber,
			address.poBox, address.district, address.residentalArea, address.taxNumber,
			address.isCollectionAddress, address.comment
		))
	}
}

/** The contact entries (mail, phone, ...) of one customer. */
class GetCustomerDataResponse(val data: List<ContactEntry>?) : ResponseMessageType() {
	/**
	 * The customer with the received contacts. Each entry's type is looked up by title among the
	 * account's contact types; an unknown one gets a type of its own name with id "0".
	 */
	fun toCustomerData(customer: Customer?): Customer? {
		val entries = data ?: return customer
		val types = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
			.defaultPaymentOptions.customerContactTypes?.filterIsInstance<ContactType>() ?: emptyList()
		return customer?.copy(contacts = entries.map { entry ->
			val name = entry.contactType ?: ""
			val type = types.firstOrNull { it.title == name } ?: ContactType("0", name, false, false)
			Contact(type, entry.contactValue ?: "", entry.contactId ?: "")
		})
	}
}

private fun failedOr(success: Boolean?, error: GenericError?, answer: () -> ResponseMessageType): ResponseMessageType =
	if (success == true) answer() else ErrorMessageResponse(error)

/** The account setup as the registration and user data settings hold it. */
private fun GetSetupData.toUserSettings(): UserSettings {
	val register = register
	val online = online
	return UserSettings(
		register?.meterNumberRequired ?: true,
		register?.billNumberRequired ?: true,
		register?.birthdateRequired ?: true,
		register?.marketingApprovalActive ?: false,
		register?.passwordMinlength?.toIntOrNull(),
		register?.passwordPattern,
		register?.passwordHint,
		online?.setRegister,
		online?.defaultRegister,
		online?.setCustomer,
		online?.unsetCustomer,
		register?.captionMarketingApproval,
		register?.captionOnlineCustomer,
		null,
		null,
		null,
		null,
		register?.marketingApprovalActive ?: false
	)
}

val GetSetupResponseEnvelope.responseBody: ResponseMessageType
	get() = body?.response?.body.let { failedOr(it?.success, it?.error) { GetAccountSetupResponse(it?.data?.toUserSettings()) } }

val GetBillingAddressResponseEnvelope.responseBody: ResponseMessageType
	get() = body?.response?.body.let { failedOr(it?.success, it?.error) { GetCustomerResponse(it?.data) } }

val GetContactDataResponseEnvelope.responseBody: ResponseMessageType
	get() = body?.response?.body.let { failedOr(it?.success, it?.error) { GetCustomerDataResponse(it?.data) } }

val SetOnlineStatusResponseEnvelope.responseBody: ResponseMessageType
	get() = body?.response?.body.let { failedOr(it?.success, it?.error) { ConfirmedResponse } }
