/*
 * Keeps the signed-in customer session: the selected customer and its connected customers live in
 * stateSubject as a CustomerRecord, and each change pushes a new copy of that record. A password
 * login clears the session and calls the server. onLoginResponse then either parks the answer in
 * pendingLogin when a PIN step is required, or chains the account setup, the connected customers
 * with their contact data and billing addresses, and further setup steps. Auto-login credentials
 * are encrypted with a cipher and kept as JSON in shared preferences. The class also acts as the
 * repository of user cards, mapping them to and from maps keyed by id.
 */
package app.customer

import android.content.Context
import android.content.SharedPreferences
import app.auth.CredentialsState
import app.auth.CustomerDataHandler
import app.auth.GeneralState
import app.auth.LoginCredentials
import app.auth.LoginMode
import app.auth.LoginState
import app.auth.PasswordFlow
import app.auth.ResponseMapper
import app.auth.SivUserAction
import app.auth.StreamToFileSubscriber
import app.auth.TemporaryLoginData
import app.auth.UserCardItem
import app.auth.UserSettings
import app.core.BaseApplication
import app.customer2.BillingAddress
import app.customer2.Customer
import app.customer2.CustomerRecord
import app.customer2.MarketingState
import app.customer2.PaymentBank
import app.customer2.PaymentInfo
import app.customer2.PaymentMethod
import app.customer2.SessionFlags
import app.firebase.FirebaseData
import app.list.BaseRepository
import app.login.AuthMethod
import app.meter2.Location2
import app.postbox2.PostboxRepository
import app.torteto.TorteTo
import app.torteto.TorteToItem
import app.util.AppHelper
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CustomerData
import at.lansarix.android.m2go.network.entities.responses.GenericResponseData
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupData
import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope
import biometric.CiphertextWrapper
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher

class CustomerSessionManager : BaseRepository<UserCardItem>() {


	/**
	 * Together with pinMode this decides requiresPinVerification; nothing in this class assigns
	 * either of them.
	 */
	var registrationState: String? = null
	var pinMode: String? = null
	/**
	 * Starts as the empty record, and every update in this class replaces the whole record with a
	 * copy instead of changing it in place.
	 */
	val stateSubject: BehaviorSubject<CustomerRecord> = BehaviorSubject.createDefault(createEmptyState())
	/**
	 * Set while a PIN step is outstanding; cleared when a login answer needs no second step.
	 */
	var pendingLogin: TemporaryLoginData? = null




	/**
	 * Set from the success flag of a login answer and cleared by logout; resetState leaves it
	 * alone.
	 */
	var loggedIn: Boolean = false

	/**
	 * This class only pushes false into it, when a password login ends.
	 */
	val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

	var primaryOptionEnabled: Boolean = true
	var secondaryOptionEnabled: Boolean = true
	var tertiaryOptionEnabled: Boolean = true

	val entriesSubject: BehaviorSubject<List<Any>> = BehaviorSubject.createDefault(emptyList())

	val optionsEnabled: Boolean = true

	/** The customers' locations with their meters, as the meter loads deliver them. */
	val locations: BehaviorSubject<List<Location2>> = BehaviorSubject.createDefault(emptyList())

	/** Whether the user may edit the bank data; the account setup's bankDataEditEnabled sets it. */
	var editBankDataFunctionEnabled: Boolean = true
	/** The payment methods the down-payment setup allows, and whether it turns interim billing off. */
	var paymentMethodBasicChangeDebit: Boolean = true
	var paymentMethodBasicSetDebit: Boolean = true
	var paymentMethodBasicSetSelfpay: Boolean = true
	var disableInterimBilling: Boolean = false

	/**
	 * For example, userId "42" gives "profileImage42.profile".
	 */
	fun profileImageFileName(userId: String): String {
		return "profileImage" + userId + ".profile"
	}

	/**
	 * Turns the flat payment fields of a customer answer into the nested PaymentInfo; the balance
	 * flag is kept as its text form.
	 */
	fun toPaymentInfo(data: CustomerData): PaymentInfo {
		val paymentStatus = data.paymentStatus
		val paymentIban = data.paymentIban
		val paymentBic = data.paymentBic
		val paymentAccountNumber = data.paymentAccountNumber
		val balanceFunction = data.paymentIsBalanceFunction.toString()
		val paymentMethodTag = data.paymentMethodTag
		val paymentMethodName = data.paymentMethodName
		val paymentMethodFrom = data.paymentMethodFrom
		val date = if (paymentMethodFrom != null) {
			// The date is read as day.month.year, so "01.03.2024" becomes 1 March 2024; a string
			// in another layout makes parse throw ParseException out of this method.
			SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).parse(paymentMethodFrom)
		} else {
			null
		}
		// A missing start date becomes the current time, not null.
		val paymentMethod = PaymentMethod(paymentMethodTag, paymentMethodName, date ?: Date(), data.paymentType)
		val paymentBank = PaymentBank(data.paymentBankName, data.paymentBankCountryCode, data.paymentBankCode)
		return PaymentInfo(
			paymentStatus,
			paymentIban,
			paymentBic,
			paymentAccountNumber,
			balanceFunction,
			paymentMethod,
			paymentBank
		)
	}

	// Replaces the connected customers with the received ones, leaving out the selected customer.
	fun onConnectedCustomers(envelope: ConnectedCustomersResponseEnvelope) {
		// A missing body at any level leaves the state untouched.
		val data = envelope.body?.response?.body?.data ?: return
		// A missing id, number, name or surname becomes an empty string, and the birthdate is
		// parsed with the server date format; a date that does not parse throws out of this
		// method.
		val customers = data.map { customer ->
			val birthdate = customer.birthdate?.let { dateString ->
				(BaseApplication.instance as ApplicationImpl).getDateFormats().serverDateFormat.parse(dateString)
			}
			Customer(
				customer.customerId ?: "",
				customer.customerNumber ?: "",
				customer.name ?: "",
				customer.surName ?: "",
				birthdate,
				customer.isOnline,
				null,
				null,
				toPaymentInfo(customer),
				customer.parsingType,
				null,
				customer.customer_type_tag,
				customer.customer_type,
				customer.name_format_tag
			)
		}
		// The selected customer is compared by id, so it never shows up twice, once as selected
		// and once as connected.
		val otherCustomers = customers.filter { it.customerId != getState()?.selected?.customerId }
		val state = getState()
		if (state != null) {
			// Only the connected list changes; the selection and the other record fields are kept.
			stateSubject.onNext(state.copy(customers = otherCustomers))
		}
	}

	/**
	 * The selected customer is checked first, then the connected ones. first throws
	 * NoSuchElementException when no connected customer has the number, so null comes back only
	 * when there is no state.
	 */
	fun findCustomer(customerNumber: String): Customer? {
		val state = getState() ?: return null
		return if (state.selected.customerNumber == customerNumber) {
			state.selected
		} else {
			state.customers.first { it.customerNumber == customerNumber }
		}
	}

	/**
	 * The handler id picks the path: that one id imports the stream through importStream, and any
	 * other id uploads it as the selected customer's image. With no selected customer, the result
	 * is a Single of false.
	 */
	fun handleImage(activity: MainActivityImpl, stream: InputStream, id: String?): Single<*> {
		return if (id == "user_display_code_manager_image_handler") {
			importStream(activity, stream)
		} else {
			val customerId = getState()?.selected?.customerId
			if (customerId != null) {
				uploadImageFor(activity, stream, customerId)
			} else {
				Single.just(false)
			}
		}
	}




	/**
	 * Takes the same branches as handleImage, with the same outcome for each id.
	 */
	fun handleImageUpload(activity: MainActivityImpl, stream: InputStream, id: String?): Single<*> {
		return if (id == "user_display_code_manager_image_handler") {
			importStream(activity, stream)
		} else {
			val customerId = getState()?.selected?.customerId
			if (customerId != null) {
				uploadImageFor(activity, stream, customerId)
			} else {
				Single.just(false)
			}
		}
	}




	/**
	 * All six texts are empty and both flags are off.
	 */
	var emptyLoginData = MarketingState("", "", "", "", "", "", false, false)




	/**
	 * The local session is cleared only after the server confirms the logout, so a failed call
	 * leaves loggedIn and the state as they were.
	 */
	fun logout(context: Context, removeAutoLogin: Boolean): Single<Boolean> {
		return SIVClient.logout()
			.doOnSuccess {
				loggedIn = false
				resetState()
				if (removeAutoLogin) {
					// Mode 0 is Context.MODE_PRIVATE; clearing the whole file removes the
					// encrypted entry that loadAutoLoginCredentials reads.
					context.getSharedPreferences("m2_autologin_storage", 0).edit().clear().apply()
				}
			}
	}

	/**
	 * Empties the cached cards, the postbox messages, the visible messages and the unread count.
	 * The postbox filter is kept but with its customer map emptied, or replaced by the empty state
	 * when there is no filter yet. The fresh session record is pushed last.
	 */
	fun resetState() {
		val application = BaseApplication.instance as ApplicationImpl
		val cardRepository = application.getImageItemStore()
		cardRepository.itemsSubject.onNext(FirebaseData(emptyList(), false))
		val postboxRepository = application.getAppContainer() as PostboxRepository
		postboxRepository.messagesSubject.onNext(emptyList())
		postboxRepository.visibleMessages.onNext(emptyList())
		val filterSubject = postboxRepository.stateSubject
		val filter = filterSubject.value
		filterSubject.onNext(filter?.copy(customers = HashMap()) ?: postboxRepository.emptyState)
		postboxRepository.unreadCount.onNext(0)
		val state = createEmptyState()
		stateSubject.onNext(state)
	}

	/**
	 * An empty customer with PaymentInfo.EMPTY and no connected customers; logout, the start value
	 * and loginWithPassword all go back to this record.
	 */
	fun createEmptyState(): CustomerRecord {
		val customer = Customer("", "", "", "", null, null, null, null, PaymentInfo.EMPTY, null, null, null, null, null)
		return CustomerRecord(false, "", 8, customer, emptyList(), null, false)
	}

	/**
	 * The answer becomes Success with its data, Failed with the server error, or Failed(null) for
	 * any other body. The Single itself errors only when the call does.
	 */
	fun loadAccountSetup(): Single<AccountSetup> {
		return SIVClient.getAccountSetup()
			.map {
				when (val body = it.responseBody) {
					is GetAccountSetupResponse -> Success(body.data)
					is ErrorMessageResponse -> Failed(body.error)
					else -> Failed(null)
				}
			}
			// Applied as the answer arrives, so that the customer setup the login loads next keeps
			// the contact types and captions this setup does not carry
			.doOnSuccess { result ->
				if (result is Success) {
					// A success without data changes nothing.
					val data = result.data
					if(data != null) {
						defaultPaymentOptions.birthdateRegistrationEnabled = data.birthdateRegistrationEnabled
						// The lists are copied into mutable lists; a null list stays null.
						defaultPaymentOptions.customerContactTypes = data.customerContactTypes?.toMutableList()
						defaultPaymentOptions.customerSalutations = data.customerSalutations?.toMutableList()
						defaultPaymentOptions.marketingConfiguration = data.marketingConfiguration
						defaultPaymentOptions.meterNumberRegistrationEnabled = data.meterNumberRegistrationEnabled
						defaultPaymentOptions.billNumberRegistrationEnabled = data.billNumberRegistrationEnabled
						defaultPaymentOptions.minPasswordLength = data.minPasswordLength
						defaultPaymentOptions.validPasswordRegex = data.validPasswordRegex
						defaultPaymentOptions.invalidPasswordErrorMessage = data.invalidPasswordErrorMessage
						defaultPaymentOptions.registrationMarketingSwitchVisible = data.registrationMarketingSwitchVisible
						defaultPaymentOptions.userDataMarketingSwitchVisible = data.userDataMarketingSwitchVisible
						defaultPaymentOptions.onlineSetRegister = data.onlineSetRegister
						defaultPaymentOptions.onlineDefaultRegister = data.onlineDefaultRegister
						defaultPaymentOptions.onlineSetCustomer = data.onlineSetCustomer
						defaultPaymentOptions.onlineUnsetCustomer = data.onlineUnsetCustomer
						defaultPaymentOptions.marketingCaption = data.marketingCaption
						defaultPaymentOptions.onlineCaption = data.onlineCaption
						defaultPaymentOptions.onlineCaptionCanNotUnset = data.onlineCaptionCanNotUnset
					}
				}
			}
	}

	/**
	 * The first four flags start on and the rest off or null. loadAccountSetup overwrites most
	 * fields of this one instance in place, so every holder of it sees the new values.
	 */
	val defaultPaymentOptions: UserSettings = UserSettings(
		true,
		true,
		true,
		true,
		null,
		null,
		null,
		false,
		false,
		false,
		false,
		null,
		null,
		null,
		null,
		null,
		null,
		false
	)

	/**
	 * True only during registration with a mail or remote PIN mode; a null value on either side
	 * gives false.
	 */
	fun requiresPinVerification(): Boolean {
		return registrationState == PasswordFlow.REGISTRATION.pssValue && pinMode in listOf(
			LoginMode.MAIL_PIN.mode,
			LoginMode.REMOTE_PIN.mode
		)
	}

	fun getState(): CustomerRecord? {
		return stateSubject.value
	}

	/**
	 * Without a PIN step, the answer sets loggedIn and is handed to
	 * CustomerDataHandler.dataHandler. A success then loads the account setup and the connected
	 * customers, and the SivUserAction steps decide the final result. A failed login skips every
	 * loading step and returns its own state.
	 */
	fun onLoginResponse(
		  envelope: UserLoginResponseEnvelope,
		  username: String,
		  password: String
	  ): Single<LoginState> {

		// Read before anything else, because this choice decides whether any session data is
		// loaded now.
		val requiresSecondStep = requiresPinVerification()

		if (!requiresSecondStep) {
			pendingLogin = null

			return Single.just(envelope)
				.map {
					// A missing body at any level counts as a failed login.
					val ok = it.body?.response?.body?.success == true

					loggedIn = ok
					// Runs for failed answers as well as successful ones.
					CustomerDataHandler(this, username, password).dataHandler(it)
					LoginState(ok, false, null, SIVClient.mapGeneralError(it.body?.response?.body?.error))
				}
				.flatMap { loginState ->
					if (loginState.loginSuccessful) {
						// map { loginState } keeps the login result, so a Failed account setup
						// does not change the outcome; only an error of the call ends the chain.
						loadAccountSetup().map { loginState }
					} else {
						Single.just(loginState)
					}
				}
				.flatMap { loginState ->
					if (loginState.loginSuccessful) {
						// This needs a selected customer number, which loadConnectedCustomers
						// dereferences with !!, so it relies on the data handler above having
						// filled the selection.
						loadConnectedCustomers().map { loginState }
					} else {
						Single.just(loginState)
					}
				}
				.flatMap { loginState ->
					if (loginState.loginSuccessful) {
						// The setups, the locations with their meters and the terms check end the login
						(SivUserAction(this, 10)(GeneralState(true)) as Single<Any>)
							.flatMap { SivUserAction(this, 11)(it) as Single<Any> }
							.flatMap { ResponseMapper.setRegisterSingle(it as GeneralState) }
							.flatMap { SivUserAction(this, 13)(it) as Single<LoginState> }
					} else {
						Single.just(loginState)
					}
				}

		} else {
			// Keeps the answer, username and password so that the PIN step can finish the login
			// later; loggedIn is not touched here.
			pendingLogin = TemporaryLoginData(
				envelope,
				username,
				password
			)

			val success = envelope.body?.response?.body?.success == true
			val errorCode = envelope.body?.response?.body?.error

			val state = LoginState(
				success,
				false,
				null,
				SIVClient.mapGeneralError(errorCode)
			)
			return Single.just(state)
		}
	}



	/**
	 * Running resetState inside map delays the clearing until subscription, so the old session
	 * goes only when the login actually starts, and before the server call.
	 */
	fun loginWithPassword(username: String, password: String): Single<LoginState> {
		return Single.just(true).map {
			resetState()
		}.flatMap {
			SIVClient.login(
				username,
				password
			)
		}.flatMap { envelope ->
			app.auth.CustomerDataHandler(this, username, password).loginDataHandler(envelope) as Single<LoginState>
		}.doFinally {
			// doFinally runs on success, on error and on disposal alike.
			loadingSubject.onNext(false)
		}

	}


	/** The way the login is shared with another device; the home screen shows its share icon unless it is NONE. */
	val syncMode = AuthMethod.QR_CODE


	/**
	 * With no stored entry, json is null and Gson's fromJson returns null, so the result is null.
	 */
	fun loadAutoLoginCredentials(context: Context): CiphertextWrapper? {
		val prefs: SharedPreferences = context.getSharedPreferences("m2_autologin_storage", 0)
		val json = prefs.getString("m2_autologin_credentials", null)
		return Gson().fromJson(json, CiphertextWrapper::class.java)
	}

	/** Whether a login is stored for automatic login; the login screen's remember switch starts from it. */
	val rememberLogin: Boolean
		get() = loadAutoLoginCredentials(BaseApplication.instance!!) != null


	/**
	 * Returns the stored initialization vector, or null when nothing is stored; decryptAutoLogin
	 * builds its cipher from the same vector.
	 */
	fun getAutoLoginKey(context: Context): ByteArray? {
		val  credentials = loadAutoLoginCredentials(context)
		return credentials?.initializationVector
	}



	/**
	 * A missing entry, vector, ciphertext, cipher or decrypted text each yields null instead of an
	 * error. A passed cipher is used as is; otherwise one is built from the key alias and the
	 * stored vector.
	 */
	fun decryptAutoLogin(context: Context, cipher: Cipher?): LoginCredentials? {
		val cryptographyManager = (BaseApplication.instance as ApplicationImpl).getCryptographyManager()
		val credentials = loadAutoLoginCredentials(context) ?: return null
		val iv = credentials.initializationVector ?: return null
		val cipherText = credentials.ciphertext ?: return null

		val effectiveCipher = cipher ?: cryptographyManager.getDecryptCipher("m2_autologin_encryption_key", iv, false)
		?: return null
		var decrypted: String = cryptographyManager.decryptToString(cipherText, effectiveCipher)
			?: return null
		// decrypted cannot be null here; the text is parsed as LoginCredentials JSON.
		return decrypted?.let {
			Gson().fromJson<LoginCredentials>(it, LoginCredentials::class.java)
		}


	}

	/**
	 * Only checks that an entry is stored, without decrypting it. The preference flag decides
	 * whether an extra authentication comes before the credentials can be used.
	 */
	fun getAutoLoginState(context: Context): CredentialsState {
		val  credentials = loadAutoLoginCredentials(context)
		if (credentials == null) return CredentialsState.NoCredentials
		val needsAuth = (BaseApplication.instance as ApplicationImpl).getPreferenceStore().getBoolean(
			"M2CORE_CREDENTIALS_REQUIRE_AUTH", false
		)
		return if (needsAuth) {
			CredentialsState.CredentialsAfterAuthAvailable
		} else {
			CredentialsState.CredentialsAvailable
		}
	}

	/**
	 * The credentials are turned into JSON, encrypted, and the encrypted result is turned into
	 * JSON again, which loadAutoLoginCredentials parses as a CiphertextWrapper. With no cipher or
	 * a failed encryption, nothing is written and any earlier entry stays.
	 */
	fun saveAutoLogin(context: Context, credentials: LoginCredentials, cipher: Cipher?) {
		val cryptographyManager = (BaseApplication.instance as ApplicationImpl).getCryptographyManager()
		val effectiveCipher =
			cipher ?: cryptographyManager.getEncryptCipher("m2_autologin_encryption_key", false)
		if (effectiveCipher != null) {

			val json = Gson().toJson(credentials)
			val encrypted = cryptographyManager.encryptString(json, effectiveCipher)
			if (encrypted != null) {
				val wrapped = Gson().toJson(encrypted)
				val prefs: SharedPreferences =
					context.getSharedPreferences("m2_autologin_storage", 0)
				prefs.edit()
					.putString("m2_autologin_credentials", wrapped)
					.apply()
			}
		}
	}

	/**
	 * Each flag is sent as the text "true" or "false"; a null flag counts as false.
	 */
	fun storeMarketingSetup(data: GetMarketingSetupData) {
		AppHelper.getFlowManager().setUserProperty(
			"marketing_letter",
			(data.letter == true).toString()
		)
		AppHelper.getFlowManager()
			.setUserProperty("marketing_msg", (data.msg == true).toString())
		AppHelper.getFlowManager()
			.setUserProperty("marketing_phone", (data.phone == true).toString())
		AppHelper.getFlowManager()
			.setUserProperty("marketing_mail", (data.mail == true).toString())
	}

	/**
	 * Single.create runs the subscriber on each subscription, so nothing is written before
	 * subscribe.
	 */
	fun uploadImageFor(activity: MainActivityImpl, inputStream: InputStream, userId: String): Single<*> {

		return Single.create(
			StreamToFileSubscriber(activity, this, userId, inputStream)

		)
	}

	override val collectionPath: String
		get() = "sbk"

	@Suppress(names = ["UNCHECKED_CAST"])
	override fun matchesAt(position: Int, item: UserCardItem): Boolean {
		// An item matches a position when its id equals that position.
		val mapItem = item as UserCardItem
		return mapItem.id == position
	}

	override val fileName: String
		get() = "currentImageId2"

	override val itemsSubject: BehaviorSubject<FirebaseData<UserCardItem>> =
		BehaviorSubject.createDefault(FirebaseData(emptyList(), false))

	/**
	 * A null customerId falls back to the selected customer's number, and !! throws when there is
	 * no state. An error body gives false; any other body counts as success.
	 */
	fun setOnlineStatus(customerId: String?, isOnline: Boolean): Single<GeneralState> {
		val id = customerId ?: getState()?.selected?.customerNumber!!
		return SIVClient.setOnlineStatus(id, isOnline).map {
			when (it.responseBody) {
				is ErrorMessageResponse -> {
					GeneralState(false)
				}

				else -> {
					GeneralState(true)
				}
			}
		}.doOnSuccess { state ->
			// The session keeps the status the server accepted, so the screens show it at once.
			if (state.successful) {
				val record = getState()
				// The customer is looked up among the selected and connected customers by customer
				// number, so the session is updated only when id equals one of those numbers.
				val customer = record?.let { listOf(it.selected) + it.customers }?.firstOrNull { it.customerNumber == id }
				if (customer != null) selectCustomer(customer.copy(isOnline = isOnline))
			}
		}
	}

	override val documentId: String
		get() = "custom_cards"

	@Suppress(names = ["UNCHECKED_CAST"])
	override fun insertItem(item: TorteToItem, afterPosition: Int?): UserCardItem? {
		// For example, afterPosition 3 gives id 4 and no position gives 0; the ids of other items
		// are not shifted here.
		val mapItem = item as UserCardItem
		if (afterPosition != null) {
			mapItem.id = afterPosition + 1
		} else {
			mapItem.id = 0
		}
		return mapItem
	}

	@Suppress(names = ["UNCHECKED_CAST"])
	override fun toMap(item: UserCardItem): HashMap<String, Any?> {
		val itemSimple = (item as UserCardItem)
		val data = HashMap<String, Any?>()

		// id, title and openUrl are always written, even when null; the optional fields below are
		// left out instead of being stored as null.
		data["id"] = itemSimple.id
		data["title"] = itemSimple.title
		itemSimple.description?.let { data["description"] = it }

		data["openUrl"] = itemSimple.openUrl
		itemSimple.imageUrl?.let { data["imageUrl"] = it }
		itemSimple.imageIds?.let { data["imageId"] = it }
		// The icon is stored by TorteTo id, not by resource. An icon that matches no entry is
		// left out of the map.
		if (itemSimple.icon != null) {
			val saStringName =
				TorteTo.entries.firstOrNull { it.res == itemSimple.icon }?.id

			if (saStringName != null) {
				data["icon"] = saStringName
			}
		}
		return data
	}

	@Suppress(names = ["UNCHECKED_CAST"])
	override fun fromMap(map: HashMap<String, Any?>): UserCardItem {
		// The id must come back as a Long and is narrowed to Int; a missing or differently typed
		// id, title or openUrl throws.
		val id = (map["id"] as Long).toInt()
		val title = map["title"] as String
		val description = map["description"] as? String
		val openUrl = map["openUrl"] as String
		val icon = map["icon"] as? String
		// An unknown or missing icon id gives a null icon rather than an error.
		val iconResolved: TorteTo? = TorteTo.entries.firstOrNull { it.id == icon }
		val imageUrl = map["imageUrl"] as? String
		val imageId = map["imageId"] as? List<String>
		val sbk = UserCardItem(
			id,
			title,
			description,
			openUrl,
			iconResolved?.res,
			imageUrl,
			imageId
		)

		return sbk
	}

	override val comparator: java.util.Comparator<UserCardItem>
		get() = Comparator<UserCardItem> { a, b ->
			val aSimple = a as UserCardItem
			val bSimple = b as UserCardItem
			val aTitle =
				buildString {
					append(aSimple.title)
				}
			val bTitle =
				buildString {
					append(bSimple.title)
				}
			// String.compareTo orders by character code, so "Zeta" sorts before "alpha".
			aTitle.compareTo(bTitle)
		}

	override fun prepareItem(item: UserCardItem): UserCardItem {
		val itemMap = item as UserCardItem
		// Builds a new item with the same field values, so setting the id on the copy, as
		// insertItem does, leaves the original alone.
		return UserCardItem(
			itemMap.id, itemMap.title, itemMap.description, itemMap.openUrl, itemMap.icon,
			itemMap.imageUrl,
			itemMap.imageIds
		)
	}

	override fun isSameItem(oldItem: UserCardItem, newItem: UserCardItem?): Boolean {
		// Two items are the same card when their ids match, whatever their other fields hold.
		return (oldItem as UserCardItem).id == (newItem as UserCardItem).id
	}


	val emptyStatus: SessionFlags = SessionFlags(false, false)

	// Replaces the stored copy of the customer; if it is the selected one, only the selection is updated.
	fun selectCustomer(customer: Customer?) {
		if (customer == null) return
		val state = getState() ?: return


		val existing = state.customers
		// Matched by customerId, not by customer number.
		val swapIndex = existing.indexOfFirst { it.customerId == customer.customerId }
		val previousId = customer.customerId
		val updatedState = if (swapIndex != -1) {
			// The old copy is removed and the new one appended, so the order changes: updating A
			// in [A, B, C] gives [B, C, A].
			state.copy(customers = existing.minus(existing[swapIndex]).plus(customer))
		} else state

		// A customer that is neither selected nor connected still pushes the unchanged record
		// again.
		val newState = if (state.selected.customerId == previousId) state.copy(selected = customer) else updatedState
		stateSubject.onNext(newState)
	}


	fun loadConnectedCustomers(): Single<GeneralState> {

		// !! throws when there is no selected customer number.
		val customerNumber = getState()?.selected?.customerNumber!!
		return SIVClient.getConnectedCustomers(customerNumber).doOnSuccess {
			// The connected list is replaced before the contact loads, because loadAllContactData
			// walks the customers in the state at that moment.
			onConnectedCustomers(it)
		}.flatMap {
			loadAllContactData()
		}
	}

	fun getCustomerSummary(): String {
		val customer = getState()?.selected
		return if (customer != null) {
			// For example "100, Surname, Firstname"; a null part shows up as "null" in the text.
			val first = customer.customerNumber + ", " + customer.surname + ", " + customer.firstName

			first
		} else {
			null
		} ?: ""
	}

	fun clearSelection() {
		val state = getState()
		if (state != null) {
			// Only the selectionCleared flag changes; the customers stay as they are.
			stateSubject.onNext(state.copy(selectionCleared = true))
		}
	}

	fun loadBillingAddress(customerNumber: String): Single<Customer?> {
		return SIVClient.getBillingAddress(customerNumber).map {
			// Looked up when the answer arrives, so it sees the state at that moment; an unknown
			// number makes findCustomer throw.
			val customer = findCustomer(customerNumber)
			when (val body = it.responseBody) {
				is GetCustomerResponse -> {
					// The billing answer is merged into the stored customer; any other body
					// returns the stored copy unchanged.
					body.toCustomerData(customer)
				}

				else -> customer
			}
		}
	}

	fun loadContactData(customerNumber: String): Single<Customer?> {
		return SIVClient.getCustomerContactData(customerNumber).map {
			// Looked up when the answer arrives; an unknown number makes findCustomer throw.
			val customer = findCustomer(customerNumber)
			when (val body = it.responseBody) {
				is GetCustomerDataResponse -> {
					// The contact answer is merged into the stored customer; any other body
					// returns the stored copy unchanged.
					body.toCustomerData(customer)
				}

				else -> customer
			}
		}
	}

	fun loadAllContactData(): Single<GeneralState> {
		val responses = mutableListOf<Single<GeneralState>>()
		// Each connected customer gets one chain: contact data first, then billing address, each
		// written into the state with selectCustomer.
		getState()?.customers?.forEach { customer ->
			val contactData = loadContactData(customer.customerNumber)
				.flatMap { updated ->
					selectCustomer(updated)
					loadBillingAddress(customer.customerNumber)
				}
				.flatMap { updated ->
					selectCustomer(updated)
					Single.just(GeneralState(true))
				}
			responses.add(contactData)
		}
		if (responses.isEmpty()) {
			// This case needs its own return, because zip over no sources emits no result.
			return Single.just(GeneralState(true))
		}
		// zip subscribes to all chains together, fails as soon as one fails, and throws the
		// results away, keeping only success.
		return Single.zip(responses) { results -> results.toList() }.map { GeneralState(true) }
	}

	/** Whether the user may change the birthdate; the name fields stay read-only while it holds. */
	var userDataEditPermitted: Boolean = true

	/** Whether the save action of the name and birthdate screen is hidden. */
	var nameSaveHidden: Boolean = false
	var birthdateSaveHidden: Boolean = false

	/** Which payment types the payment screen offers. */
	var debitEnabled: Boolean = true
	var selfPayEnabled: Boolean = true

	/** The optional fields of the billing address form. */
	val addressFieldConfig: AddressFieldConfig = AddressFieldConfig(true, true)

	fun checkUserDataEditPermitted(): Boolean = userDataEditPermitted

	/**
	 * Success is true only when a body is present and its success flag is true.
	 */
	private fun toGeneralState(body: GenericResponseData?): GeneralState =
		GeneralState(body?.success == true, SIVClient.mapGeneralError(body?.error))

	/** Sends the new birthdate (as the user entered it); a success reloads the customer. */
	fun requestBirthdateChange(customerNumber: String, birthday: String): Single<GeneralState> {
		return SIVClient.changeBirthday(customerNumber, birthday)
			.map { toGeneralState(it.body?.response?.body) }
			.flatMap { state -> if (state.successful) reload() else Single.just(state) }
	}

	/** Sends the customer's new payment data; a success reloads the customer. */
	fun updateCustomerBasicData(customerNumber: String, paymentInfo: PaymentInfo): Single<GeneralState> {
		return SIVClient.setBasicPayment(customerNumber, paymentInfo)
			.map { toGeneralState(it.body?.response?.body) }
			.flatMap { state -> if (state.successful) reload() else Single.just(state) }
	}

	/** Removes one contact entry of the customer; a success reloads the customer. */
	fun removeCustomerContact(customerNumber: String, contactId: String): Single<GeneralState> {
		return SIVClient.removeCustomerContact(customerNumber, contactId)
			.map { toGeneralState(it.body?.response?.body) }
			.flatMap { state -> if (state.successful) reload() else Single.just(state) }
	}

	/**
	 * Loads the selected customer's contact data and billing address again, then those of the
	 * connected customers. Without a selected customer nothing is loaded.
	 */
	fun reload(): Single<GeneralState> {
		val customerNumber = getState()?.selected?.customerNumber
		// Catches an empty number as well as a missing one.
		if (customerNumber.isNullOrEmpty()) return Single.just(GeneralState(false))
		return loadContactData(customerNumber)
			.flatMap { updated ->
				selectCustomer(updated)
				loadBillingAddress(customerNumber)
			}
			.flatMap { updated ->
				selectCustomer(updated)
				// The result of the whole reload is that of loadAllContactData.
				loadAllContactData()
			}
	}

	/**
	 * Takes the answer to a billing address change: on success the customer with this number keeps
	 * the new address in the session state.
	 */
	fun updateBillingAddress(customerNumber: String, address: BillingAddress, result: SetBillingAddressResponseEnvelope): GeneralState {
		val state = toGeneralState(result.body?.response?.body)
		if (state.successful) {
			// Only an existing customer is updated; a number that is neither selected nor
			// connected makes findCustomer throw.
			selectCustomer(findCustomer(customerNumber)?.copy(billingAddress = address))
		}
		return state
	}

	/** Asks the server to delete the account of this login. */
	fun deleteAccount(userEmail: String): Single<GeneralState> {
		// Only sends the request; the local session state is not touched.
		return SIVClient.deleteAccount(userEmail).map { toGeneralState(it.body?.response?.body) }
	}
}
