/*
 * SivUserAction is a function object whose step id selects one of twenty steps in the login,
 * customer-selection and setup chains. Several steps build further SivUserAction instances with
 * other ids and run them inside RxJava Single pipelines: id 2 runs inside loadConnectedCustomers,
 * ids 4 to 7 inside loadAccountSetup, and ids 14 and 15 push loaded locations. Data flows from
 * SIVClient response envelopes into the shared CustomerSessionManager and its
 * defaultPaymentOptions, and later steps read that state back, such as the current customer
 * number. Most steps that take a GeneralState return a failed state unchanged, so the chain keeps
 * one element type.
 */
package app.auth

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetCustomerSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentSetupResponseEnvelope

import app.contract.loadItems
import app.customer.CustomerSessionManager
import app.customer2.ContactType
import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.customer2.MarketingState
import app.list.DateFormats
import app.meter2.Location2
import app.log.Logger
import app.meter4.CounterReadingRepository
import app.meter4.MeterSetupMapper

import io.reactivex.Single
import io.reactivex.SingleSource

import kotlin.jvm.internal.x_2

/**
 * One step of the login and setup chains of the user manager; the step id selects the work done.
 */
internal class SivUserAction(private val userManager: CustomerSessionManager, private val stepId: Int) :
	Function1<Any?, Any?> {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Each id casts the argument to the type its step expects, so a wrong argument type throws
		// ClassCastException. Any id outside 0 to 19 runs the long login workflow, and steps that
		// return nothing yield Unit.
		val value = when (stepId) {
			0  -> initForSelection(p1 as ConnectedCustomersResponseEnvelope)
			1  -> loadDataAfterLoginShort(p1 as GeneralState)
			2  -> loadDataForCurrentCustomer(p1 as ConnectedCustomersResponseEnvelope)
			3  -> mapCustomer(p1 as GetCustomerDataResponseEnvelope)
			4  -> checkRegistrationState(p1 as GetCustomerSetupResponseEnvelope)
			5  -> loadContacts(p1 as GeneralState)
			6  -> loadRegisters(p1 as Customer?)
			7  -> applyDownPaymentState(p1 as GetDownPaymentSetupResponseEnvelope)
			8  -> applySetupData(p1 as SetupState)
			9  -> loadConnectedCustomers(p1 as String)
			10 -> loadAccountSetup(p1 as GeneralState)
			11 -> loadDataForSelectedCustomer(p1 as GeneralState)
			12 -> loadSetupData1(p1 as GeneralState)
			13 -> loadSetupData2(p1 as GeneralState)
			14 -> emitSelectedCustomer(p1 as Pair<*, *>)
			15 -> emitCurrentCustomer(p1 as Pair<*, *>)
			16 -> applyContactChanges(p1 as ConnectedCustomersResponseEnvelope)
			17 -> loadAllContactData(p1 as ConnectedCustomersResponseEnvelope)
			18 -> emitLoaded(p1 as Boolean)
			19 -> loadingDataAfterPasswordReset(p1 as LoginState)
			else -> loadingDataAfterLoginLongWorkflow(p1 as LoginState)
		}
		return value
	}

	/**
	 * Only stores the connected customers; unlike initForSelection and loadDataForCurrentCustomer,
	 * it leaves the contact filter as it is.
	 */
	private fun applyContactChanges(envelope: ConnectedCustomersResponseEnvelope) {
		userManager.onConnectedCustomers(envelope)
	}

	/**
	 * After storing the connected customers, this pushes a filter with both parts null, so
	 * filterSubject subscribers see no customer or location selected.
	 */
	private fun initForSelection(envelope: ConnectedCustomersResponseEnvelope) {
		userManager.onConnectedCustomers(envelope)
		(x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject.onNext(CustomerAndLocationFilter(null, null))
	}

	private fun loadDataAfterLoginShort(loginState: GeneralState): Single<*> {
		// A failed login is passed through unchanged, so later steps in the chain still receive a
		// GeneralState and can check successful themselves.
		if (!loginState.successful) {
			return Single.just(loginState)
		}
		// One location request is built per customer, the main customer first and then each
		// additional one, and each result is mapped by a LocationLoader with id 0.
		val navState = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
		val locationPairs = navState?.let { session ->
			val allCustomers = mutableListOf(session.customer)
			allCustomers.addAll(session.additionalCustomers)
			allCustomers.map { sessionData ->
				val locationMapper = LocationLoader(userManager, sessionData, 0)
				SIVClient.loadLocationData(sessionData.customerNumber).map { location -> locationMapper(location) }
			}
		}

		// locations of all customers are loaded one after another and collected into one pair
		val collected = Single.concat(locationPairs)
			.collectInto(Pair<List<Any?>, List<SivError>>(arrayListOf<Any?>(), arrayListOf<SivError>())) { pair, result ->
				ErrorCollector.invoke(pair, result)
			}
		// Step 14 pushes the first element of the collected pair, the locations, into
		// userManager.locations as a side effect before the pair is mapped.
		val emitSelected = SivUserAction(userManager, 14)
		val locationState = collected
			.doOnSuccess { pair -> emitSelected(pair) }
			.map { pair -> ResponseMapper.pairResult.invoke(pair) }

		val contractService = (x_2.p() as ApplicationImpl).getContractRepository()
		// Contracts are requested for the additional customers followed by the own number; for
		// example, additional B and C with own A gives [B, C, A]. Without a session state both
		// lists are empty.
		val connectedNumbers = userManager.getState()?.additionalCustomers?.map { it.customerNumber } ?: emptyList()
		val ownNumber = userManager.getState()?.let { listOf(it.customer.customerNumber) } ?: emptyList()

		// The zip waits for both the location result and the contract load, and its results then
		// pass through listOfResults and firstFailure to give one value.
		return Single.zip(listOf(locationState, contractService.loadItems(connectedNumbers + ownNumber, 1))) { results ->
			ResponseMapper.listOfResults.invoke(results)
		}
			.map { ResponseMapper.firstFailure.invoke(it) }
	}

	/**
	 * Returns null when any level from body down to data is missing; otherwise it builds one
	 * Customer from data.
	 */
	private fun mapCustomer(envelope: GetCustomerDataResponseEnvelope): Customer? =
		envelope.body?.response?.body?.data?.let { data ->
			val isOnline = data.isOnline ?: data.isOnlineRaw?.let { it == "J" }
			// Missing id, number, name or surname become empty strings rather than null.
			val customerId = data.customerId.orEmpty()
			val customerNumber = data.customerNumber.orEmpty()
			val customerName = data.name.orEmpty()
			val surName = data.surName.orEmpty()
			val dateOfBirth = data.birthdate?.let { birthdate ->
				// The customer data's birthdate comes in the server's date form.
				(x_2.p() as ApplicationImpl).getDateFormats().serverFormat().parse(birthdate)
			}
			// Arguments are positional, so their order must match the Customer constructor; the
			// three null slots are left unset here.
			val customer = Customer(
				customerId,
				customerNumber,
				customerName,
				surName,
				dateOfBirth,
				isOnline,
				null,
				null,
				userManager.toPaymentInfo(data),
				data.parsingType,
				null,
				data.customer_type_tag,
				data.customer_type,
				data.name_format_tag
			)
			customer
		}

	/**
	 * Copies each field present in the customer setup into defaultPaymentOptions, and the
	 * bank-edit flag into the session manager itself. A missing field keeps the earlier value. It
	 * always returns true, which loadAccountSetup maps through booleanResult and the long login
	 * workflow passes to LoginStateMapper.
	 */
	private fun checkRegistrationState(envelope: GetCustomerSetupResponseEnvelope) = with(envelope) {
		var captions = body?.response?.body?.data?.captions
		captions?.onlineCustomer?.let { onlineCaption ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineCaption = onlineCaption
		}

		captions = body?.response?.body?.data?.captions
		captions?.onlineCustomerUnset?.let { onlineCaptionCanNotUnset ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineCaptionCanNotUnset =
				onlineCaptionCanNotUnset
		}

		captions = body?.response?.body?.data?.captions
		captions?.captionMarketingApproval?.let { marketingCaption ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.marketingCaption = marketingCaption
		}

		body?.response?.body?.data?.online?.setRegister?.let { myBoolean ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetRegister = myBoolean
		}

		body?.response?.body?.data?.online?.defaultRegister?.let { myBoolean ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineDefaultRegister = myBoolean
		}

		body?.response?.body?.data?.online?.setCustomer?.let { myBoolean ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetCustomer = myBoolean
		}

		body?.response?.body?.data?.online?.unsetCustomer?.let { myBoolean ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineUnsetCustomer = myBoolean
		}

		body?.response?.body?.data?.marketingApprovalActive?.let { marketingVisible ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.userDataMarketingSwitchVisible =
				marketingVisible
		}

		// Unlike the flags above, this one is set on the session manager itself, not on
		// defaultPaymentOptions.
		body?.response?.body?.data?.bankDataEditEnabled?.let { myBoolean ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().editBankDataFunctionEnabled = myBoolean
		}

		body?.response?.body?.data?.contactTypes?.let { sivContactTypes ->
			val config = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions
			// contact type ids are the 1-based positions in the response
			config.customerContactTypes = sivContactTypes.mapIndexed { index, contactType ->
				ContactType(
					(index + 1).toString(),
					contactType.contactType ?: "",
					contactType.isAddressRelevant ?: false,
					contactType.deleteLastBlocked ?: false
				)
			}
		}

		// Channels are built in the order mail, phone, msg, letter; a missing channel or a missing
		// set or unset flag defaults to true.
		body?.response?.body?.data?.marketingConfiguration?.let { configuration ->
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.marketingConfiguration = MarketingConfiguration(
				MarketingConfigurationItem(
					configuration.mail?.set ?: true,
					configuration.mail?.unset ?: true
				), MarketingConfigurationItem(
					configuration.phone?.set ?: true,
					configuration.phone?.unset ?: true
				), MarketingConfigurationItem(
					configuration.msg?.set ?: true,
					configuration.msg?.unset ?: true
				), MarketingConfigurationItem(
					configuration.letter?.set ?: true,
					configuration.letter?.unset ?: true
				)
			)
		}

		return@with true
	}

	/**
	 * The incoming state is not used. The session must hold a customer, or the !! throws
	 * NullPointerException.
	 */
	private fun loadContacts(lastState: GeneralState) =
		userManager.loadContactData(userManager.getState()?.customer?.customerNumber!!)

	/**
	 * Selects the given customer (which may be null) first, then loads the billing address for the
	 * current customer number and selects the loaded result once the load succeeds.
	 */
	private fun loadRegisters(lastCustomer: Customer?) =
		userManager.selectCustomer(lastCustomer).let { userManager.loadBillingAddress(userManager.getState()?.customer?.customerNumber!!).doOnSuccess(userManager::selectCustomer) }

	/**
	 * Absent settings keep their earlier values. The result counts as successful only when success
	 * is exactly true, and an error is built only if the response has one.
	 */
	private fun applyDownPaymentState(envelope: GetDownPaymentSetupResponseEnvelope) = with(envelope) {
		body?.response?.body?.data?.settings?.paymentMethodBasicChangeDebit?.let { myBoolean ->
			userManager.paymentMethodBasicChangeDebit = myBoolean
		}
		body?.response?.body?.data?.settings?.paymentMethodBasicSetDebit?.let { myBoolean ->
			userManager.paymentMethodBasicSetDebit = myBoolean
		}
		body?.response?.body?.data?.settings?.paymentMethodBasicSetSelfpay?.let { myBoolean ->
			userManager.paymentMethodBasicSetSelfpay = myBoolean
		}
		body?.response?.body?.data?.settings?.disableInterimBilling?.let { myBoolean ->
			userManager.disableInterimBilling = myBoolean
		}
		val successful = body?.response?.body?.success == true
		val error = body?.response?.body?.error?.let { error ->
			SivError(
				error.code,
				error.key, error.message
			)
		}
		GeneralState(successful, error)
	}

	/**
	 * The four registration flags are always overwritten, even with null where their types allow
	 * it; the marketing switch becomes visible when marketingEnabled is null.
	 */
	private fun applySetupData(setupState: SetupState) = with(setupState) {
		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.meterNumberRegistrationEnabled =
			meterNumberEnabled
		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.billNumberRegistrationEnabled =
			billNumberEnabled
		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.birthdateRegistrationEnabled =
			birthdateEnabled
		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.registrationMarketingSwitchVisible =
			marketingEnabled ?: true
		minPasswordLength?.let { (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.minPasswordLength = it.toInt() }
		validPasswordRegex?.let {
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.validPasswordRegex =
				it.removePrefix("/").removeSuffix("/")
		}
		invalidPasswordErrorMessage?.let {
			(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.invalidPasswordErrorMessage = it
		}

		setRegister?.let { (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetRegister = it }
		defaultRegister?.let { (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineDefaultRegister = it }
		setCustomer?.let { (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineSetCustomer = it }
		unsetCustomer?.let { (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineUnsetCustomer = it }

		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.marketingCaption = marketingCaption
		(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineCaption = onlineCaption

		// Resets emptyLoginData to six empty strings and two false flags.
		userManager.emptyLoginData =
			MarketingState("", "", "", "", "", "", false, false)
	}

	/**
	 * Stores the connected customers and clears the filter as initForSelection does, then reduces
	 * the envelope to a GeneralState built from its success flag and error.
	 */
	private fun loadDataForCurrentCustomer(envelope: ConnectedCustomersResponseEnvelope) = with(envelope) {
		userManager.onConnectedCustomers(envelope)
		(x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject.onNext(CustomerAndLocationFilter(null, null))

		val success: Boolean = true == body?.response?.body?.success
		val error: SivError? = body?.response?.body?.error?.let { error ->
			SivError(
				error.code,
				error.key,
				error.message
			)
		}
		return@with GeneralState(success, error)
	}

	/**
	 * The string argument is not used; the connected customers of the current customer are fetched
	 * and passed to step 2, so the Single yields a GeneralState.
	 */
	private fun loadConnectedCustomers(value: String): Single<*> {
		val client = SIVClient
		val customerNumber = userManager.getState()?.customer?.customerNumber!!
		val applyConnected = SivUserAction(userManager, 2)
		return client.getConnectedCustomers(customerNumber).map { envelope -> applyConnected(envelope) }
	}

	@Suppress("UNCHECKED_CAST")
	private fun loadAccountSetup(lastState: GeneralState): Single<*> {
		val customerNumber = userManager.getState()?.customer?.customerNumber!!
		val client = SIVClient
		val marketingMapper = CustomerResponseHandler(userManager, customerNumber, 4)
		val marketingState = client.getMarketingSetup(customerNumber).map { marketingMapper(it) }
		val contactsStep = SivUserAction(userManager, 5)
		// The cast is needed because invoke returns Any?, while flatMap needs a SingleSource.
		val contactsLoaded = marketingState.flatMap { contactsStep(it) as SingleSource<Any?> }
		val registersStep = SivUserAction(userManager, 6)
		val registersLoaded = contactsLoaded.flatMap { registersStep(it) as SingleSource<Any?> }

		val globalState = client.getGlobalSetup().map { ResponseMapper.globalSetup.invoke(it) }

		// The reading source must be a CounterReadingRepository, or this cast throws
		// ClassCastException.
		val meterRepository = (x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository
		val meterMapper = MeterSetupMapper(meterRepository, 0)
		val meterState = client.getMeterSetup().map { meterMapper(it) }

		val salutationState = client.getSalutations().map { ResponseMapper.salutations.invoke(it) }

		// Step 4 always yields true, so booleanResult receives a Boolean.
		val setupStep = SivUserAction(userManager, 4)
		val customerSetupState = client.getCustomerSetup()
			.map { setupStep(it) }
			.map { ResponseMapper.booleanResult.invoke(it as Boolean) }

		val downPaymentStep = SivUserAction(userManager, 7)
		val downPaymentState = client.getDownPaymentsSetup().map { downPaymentStep(it) }

		return Single.zip<Any?, List<GeneralState?>>(
			listOf<SingleSource<*>>(registersLoaded, globalState, meterState, salutationState, customerSetupState, downPaymentState)
		) { results ->
			ResponseMapper.resultList.invoke(results)
		}
			.map { ResponseMapper.firstResult.invoke(it) }
	}

	/**
	 * Unlike loadDataAfterLoginShort, the location requests are combined with zip, so they are
	 * subscribed together rather than one after another, and step 15 pushes the locations.
	 */
	private fun loadDataForSelectedCustomer(lastState: GeneralState): Single<*> =
		if (lastState.successful) {
			val navState = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
			val locationPairs = navState?.let { session ->
				val allCustomers = mutableListOf(session.customer)
				allCustomers.addAll(session.additionalCustomers)
				allCustomers.map { sessionData ->
					val locationMapper = LocationLoader(userManager, sessionData, 0)
					SIVClient.loadLocationData(sessionData.customerNumber).map { location -> locationMapper(location) }
				}
			}

			val combined = Single.zip(locationPairs) { results -> ResponseMapper.pairList.invoke(results) }
				.map { ResponseMapper.foldPairs.invoke(it) }
			val emitCurrent = SivUserAction(userManager, 15)
			combined
				.doOnSuccess { pair -> emitCurrent(pair) }
				.map { ResponseMapper.pairResultAlt.invoke(it) }
		} else {
			Single.just(lastState)
		}

	/**
	 * On success the chain moves on to loading all contact data; a failed state is passed through
	 * unchanged.
	 */
	private fun loadSetupData1(lastState: GeneralState): Single<*> =
		if (lastState.successful) userManager.loadAllContactData()
		else Single.just(lastState)

	/**
	 * On success the terms check for the current customer gives the next value. On failure the
	 * error parts are logged, the session state is reset and a LoginState carrying the same error
	 * ends the chain.
	 */
	private fun loadSetupData2(lastState: GeneralState): Single<*> =
		if (lastState.successful) {
			val customerNumber = userManager.getState()?.customer?.customerNumber!!
			SIVClient.checkTerms(customerNumber).map { ResponseMapper.checkTerms.invoke(it) }
		} else {
			val error: SivError? = lastState.error
			val errorCode = error?.errorCode
			val errorKey = error?.errorKey
			val errorMessage = error?.errorMessage
			Logger.log(
				null,
				"loadDataAfterLoginShort ended with error code : $errorCode, key $errorKey, message $errorMessage",
				"SIVUserManager",
				null
			)
			userManager.resetState()
			Single.just(LoginState(false, false, null, error))
		}

	/**
	 * The envelope is not used; only the contact-data load for the whole session is returned.
	 */
	private fun loadAllContactData(envelope: ConnectedCustomersResponseEnvelope): Single<*> =
		userManager.loadAllContactData()

	/**
	 * Pushes true on loadingSubject whatever the argument is.
	 */
	private fun emitLoaded(loaded: Boolean) {
		userManager.loadingSubject.onNext(true)
	}

	/**
	 * Only the first element of the collected pair, the locations, is emitted.
	 */
	private fun emitSelectedCustomer(custInfo: Pair<*, *>) {
		userManager.locations.onNext(custInfo.first as List<Location2>)
	}

	/**
	 * Does the same as step 14, for the selected-customer chain.
	 */
	private fun emitCurrentCustomer(custInfo: Pair<*, *>) {
		userManager.locations.onNext(custInfo.first as List<Location2>)
	}

	/**
	 * Reloads the customer data and maps it with LoginStateMapper id 0, which holds the incoming
	 * login state.
	 */
	private fun loadingDataAfterPasswordReset(loginState: LoginState): Single<*> {
		val customerData = userManager.reload()
		val loginMapper = LoginStateMapper(loginState, 0)
		return customerData.map { loginMapper(it) }
	}

	/**
	 * Fetches the customer setup and applies it through step 4, which always gives true, and then
	 * maps that result with LoginStateMapper id 1 carrying the incoming login state.
	 */
	private fun loadingDataAfterLoginLongWorkflow(loginState: LoginState): Single<*> {
		val setupStep = SivUserAction(userManager, 4)
		val setupResult = SIVClient.getCustomerSetup().map { setupStep(it) }
		val loginMapper = LoginStateMapper(loginState, 1)
		return setupResult.map { loginMapper(it) }
	}
}
