/*
 * Builds and holds the Retrofit service used for every backend request, and wraps most endpoint
 * calls in one shared pipeline that supplies a login token, turns maintenance responses into an
 * error, checks the token and retries. The backend is chosen from a preference on first use, or
 * later by the switch methods. Base URLs and encrypted credential bundles are read from Firebase
 * Remote Config and decrypted with AES/GCM through the app's CryptographyManager. Creating a
 * client has side effects: it fills any empty credential field and records the slash-terminated
 * base URL, which getInfo and loadFile read later. Most public methods hand checkToken four helper
 * objects in the roles createSingle, createError, isTokenValid and isInMaintenanceMode. The token
 * lives in LOGIN_TOKEN, which is read when a request is subscribed and emptied when a response
 * fails the token test or the environment is switched.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.generic.PropertyMapConverter
import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.DeleteReadingResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GenericError
import at.lansarix.android.m2go.network.entities.responses.GetBillInfoResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetBillsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContactDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractInfoResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetCustomerSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMarketingApprovalResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.PinResendResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RemoveAccountResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ResetPasswordResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SendFeedbackResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetBasicPaymentResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetBirthdateResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetDownPaymentResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetMarketingApprovalResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetMarketingSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetNamesResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetOnlineStatusResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPasswordResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPasswordWithPinResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetUserNameResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import app.auth.SivError
import biometric.CryptographyManager
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import app.common.AppHelpers
import reminder.ReminderPreferences
import app.customer2.BillingAddress
import app.customer2.PaymentInfo
import app.http.HttpClients
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.text.DateFormat
import java.util.Date
import javax.crypto.Cipher
import app.meter2.CounterReading
import app.meter2.EnergyType
import okhttp3.Interceptor
import okhttp3.ResponseBody
import org.simpleframework.xml.convert.Registry
import org.simpleframework.xml.convert.RegistryStrategy
import org.simpleframework.xml.core.Persister
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * One instance serves the whole process, so every property below is shared by all callers. A
 * switch method therefore changes the client, credentials and token for every later request.
 */
@Suppress("MemberVisibilityCanBePrivate")
object SIVClient {

    /**
     * Public compile-time constant, so its value is inlined into any code that uses it. It is held
     * as a String, not a number.
     */
    const val LOGIN_TOKEN_NOT_VALID = "110"

    /**
     * Counts retries after the first attempt in checkToken. A request that keeps failing runs 1 +
     * 2 = 3 times before its error reaches the caller, unless retry is false or the error is a
     * SIVMaintenanceException.
     */
    private const val MAX_RETRY_COUNT: Long = 2

    /**
     * Written only by the switch methods here: false for the test and customer environments, true
     * for the unit-test setup.
     */
    var IS_DEBUG = false

    /**
     * Remote Config key of the JSON credential bundle for the test environment. The getter returns
     * the same literal on each read.
     */
    val TEST_ENVIRONMENT get() = "test_environment_params_26"

    /**
     * Remote Config key of the credential bundle for the customer environment, used by the
     * CUSTOMER_* getters.
     */
    val CUSTOMER_ENVIRONMENT get() = "customer_environment_params_26"

    /**
     * Reads the current Remote Config value for the key on every call and parses it with a fresh
     * Gson into EnvironmentCredentials. The result is nullable, and the credential getters pass a
     * null on through ?. so that decrypt turns it into an empty string. A value that is not valid
     * JSON for that class makes Gson throw, and nothing here catches it.
     */
    fun getValueFromRemote(environment: String): EnvironmentCredentials? {
        val json = Firebase.remoteConfig.getString(environment)
        return Gson().fromJson(json, EnvironmentCredentials::class.java)
    }

    /**
     * Built once, on first access, from the Remote Config base URL at that moment; later changes
     * to that value do not rebuild it. Because creation goes through createClient, the first
     * access also sets CURRENT_BASE_URL and fills any still-empty credentials.
     */
    val TEST_CLIENT: SIVService by lazy { createClient(Firebase.remoteConfig.getString("test_base_url")) }
    
    /**
     * Works like TEST_CLIENT but uses the customer base URL. Each lazy holds its own instance, so
     * switching back and forth reuses the two services already built.
     */
    val CUSTOMER_CLIENT: SIVService by lazy { createClient(Firebase.remoteConfig.getString("customer_base_url")) }
    
    /**
     * Chooses the service only on the first read, from ReminderPreferences.useCustomerPssClient,
     * and caches it in CURRENT_CLIENT. A later change of that preference has no effect here until
     * a switch method replaces CURRENT_CLIENT.
     */
    val CLIENT: SIVService
        get() {
            if (CURRENT_CLIENT == null)
                // Reading one of the lazy clients here may create it, which runs createClient and
                // its side effects before the value is stored.
                CURRENT_CLIENT =
                    if (ReminderPreferences.useCustomerPssClient) CUSTOMER_CLIENT else TEST_CLIENT
            return CURRENT_CLIENT!!
        }

    /**
     * Stays null until CLIENT is first read or a switch method assigns it. Once set, CLIENT
     * returns it unchanged.
     */
    private var CURRENT_CLIENT: SIVService? = null

    /**
     * Any code may read this, but only this object writes it: createClient fills it when it is
     * empty, and the switch methods overwrite it.
     */
    var CLIENT_LOGIN: String = ""
        private set

    /**
     * Filled and overwritten at the same points as CLIENT_LOGIN.
     */
    var CLIENT_PASSWORD: String = ""
        private set

    /**
     * Filled and overwritten at the same points as CLIENT_LOGIN.
     */
    var LOGIN: String = ""
        private set

    /**
     * Filled and overwritten at the same points as CLIENT_LOGIN.
     */
    var PASSWORD: String = ""
        private set

    /**
     * Public and writable from outside. checkToken reads it when a request is subscribed and
     * empties it when a response fails the token test. The switch methods empty it too, so the
     * first request after a switch starts without a token.
     */
    var LOGIN_TOKEN: String = ""

    /**
     * Each read fetches the Remote Config value again, parses it and decrypts the field, so the
     * value is never cached here. A missing bundle, a missing field or a decryption that returns
     * null all yield an empty string.
     */
    val TEST_CLIENT_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.clientLogin)
        }

    /**
     * Does the same fresh lookup and decryption as TEST_CLIENT_LOGIN, for the clientPassword field
     * of the test bundle.
     */
    val TEST_CLIENT_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.clientPassword)
        }

    /**
     * Does the same fresh lookup and decryption, for the login field of the test bundle.
     */
    val TEST_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.login)
        }

    /**
     * Does the same fresh lookup and decryption, for the password field of the test bundle.
     */
    val TEST_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.password)
        }

    /**
     * Works like TEST_CLIENT_LOGIN but reads the customer bundle. Every read repeats the Remote
     * Config read, the JSON parse and the decryption.
     */
    val CUSTOMER_CLIENT_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.clientLogin)
        }

    /**
     * Does the same fresh lookup, for the clientPassword field of the customer bundle.
     */
    val CUSTOMER_CLIENT_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.clientPassword)
        }

    /**
     * Does the same fresh lookup, for the login field of the customer bundle.
     */
    val CUSTOMER_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.login)
        }

    /**
     * Does the same fresh lookup, for the password field of the customer bundle.
     */
    val CUSTOMER_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.password)
        }

    /**
     * createClient writes it with a trailing slash added when missing; the switch methods write
     * the raw Remote Config value. getInfo and loadFile read it, so it reflects whichever of these
     * ran last. That need not match CURRENT_CLIENT, because building a lazy client overwrites it
     * too.
     */
    var CURRENT_BASE_URL: String = ""

    /**
     * Plain value holder returned by getInfo. All three fields are derived from CURRENT_BASE_URL.
     */
    data class ClientInfo(val id: String, val url: String, val admin: String)

    /**
     * Derives the three values from CURRENT_BASE_URL by splitting and replacing text; nothing is
     * requested from the server.
     */
    fun getInfo(): ClientInfo {
        /**
         * Reading CLIENT first makes sure some service has been created, so CURRENT_BASE_URL has
         * been set before it is parsed.
         */
        CLIENT.let {
            val segments = CURRENT_BASE_URL.split("/")
            // letzte ist "services/PSS"
            val id = segments.getOrNull(segments.lastIndex - 3) ?: ""
            val url = CURRENT_BASE_URL
            val admin = CURRENT_BASE_URL.replace("services/PSS", "admin")
            return ClientInfo(id, url, admin)
        }
    }

    /**
     * Returns null both for a null error and for one whose code, key and message are all null, so
     * callers can read a null result as no error. Otherwise the three fields are passed to
     * SivError in the order code, key, message.
     */
    fun mapGeneralError(error: GenericError?): SivError? {
        if (error != null && (error.key != null || error.message != null || error.code != null)) {
            return SivError(error.code, error.key, error.message)
        }
        return null
    }

    /**
     * Internal signal only: the last onErrorResumeNext in checkToken swaps it for
     * BadLoginDataException, so callers never receive this type.
     */
    class LoginTokenNotFoundException : Exception()

    /**
     * Reaches callers in place of LoginTokenNotFoundException. Every other error leaves checkToken
     * with its own type.
     */
    class BadLoginDataException : Exception()

    // region checkToken

    /**
     * Runs a request with the current login token and checks the response for maintenance mode and token validity
     */
    private fun <T : Single<U>, U> checkToken(
        createSingle: () -> T,
        createError: () -> T,
        isTokenValid: (U) -> Boolean,
        isInMaintenanceMode: ((U) -> Boolean)? = null,
        retry: Boolean = true,
        simulateError: Boolean = false
    ): Single<U> = Single.create<String> {
        /**
         * LOGIN_TOKEN is read at subscription time, not when checkToken is called. The next step
         * fetches a token with the technical login when it is empty and then calls createSingle,
         * so every subscription and every retry creates the request again.
         */
        if (!it.isDisposed)
            /**
             * Emits the token even when it is empty, because the empty case is handled in the next
             * step. The isDisposed test skips emitting once the subscriber has gone.
             */
            it.onSuccess(LOGIN_TOKEN)
    }.flatMap<U> {
        // A failed request is mapped to the error of the called function
        @Suppress("UNCHECKED_CAST")
        (SIVClientCheckTokenFlatMap(createSingle as () -> Single<Any>, createError as () -> Single<Any>)(it) as Single<U>).onErrorResumeNext { createError() }
    }.flatMap<U> { response ->
        when {
            // Maintenance is tested first, so a maintenance response wins over simulateError and
            // over the token test. When isInMaintenanceMode is null, invoke yields null, which is
            // not true, so this branch is skipped.
            isInMaintenanceMode?.invoke(response) == true -> createMaintenanceException<U>()
            // When set, every response is replaced by the result of createError. None of the
            // public methods here pass true.
            simulateError -> createError()
            // A response rejected by isTokenValid clears the token, so that the retry logs in
            // again, and becomes LoginTokenNotFoundException. It is retried like any other error
            // and, once the attempts are used up, reaches the caller as BadLoginDataException.
            !isTokenValid(response) -> Single.error<U>(LoginTokenNotFoundException()).also { LOGIN_TOKEN = "" }
            else -> Single.just(response)
        }
    }.retryWhen { errors ->
        errors.zipWith(
            Flowable.range(1, MAX_RETRY_COUNT.toInt() + 1),
            BiFunction<Throwable, Int, Pair<Throwable, Int>> { error, attempt -> Pair(error, attempt) }
        ).flatMap { (error, attempt) ->
            if (retry && attempt <= MAX_RETRY_COUNT && error !is SIVMaintenanceException)
                // Each error is zipped with the next number from 1..3. For attempts 1 and 2 a
                // value is emitted and retryWhen subscribes again, so the whole chain reruns from
                // the token read. The third error, any error when retry is false, and every
                // SIVMaintenanceException are passed on as the final error. changeContract,
                // setTemporaryDownPayment and submitReading pass retry = false, so each sends its
                // request at most once.
                Flowable.just(attempt)
            else
                Flowable.error<Int>(error)
        }
    }.onErrorResumeNext { error ->
        Single.error<U>(if (error is LoginTokenNotFoundException) BadLoginDataException() else error)
    }

    /**
     * Builds the error with null dates and the same function name for every caller. checkToken
     * never retries this type, so it reaches the caller after the first maintenance response.
     */
    fun <U> createMaintenanceException(): Single<U> = Single.error(SIVMaintenanceException("getSetup"))

    // endregion

    // region Login

    /**
     * Performs a login request
     *
     * @param username Login name
     * @param password Password
     *
     * @return Single, which delivers the login result envelope on success
     */
    fun login(username: String, password: String): Single<UserLoginResponseEnvelope> = SIVClient.checkToken(
        LoginCall(username, password),
        LoginError,
        LoginErrorCheck,
        LoginMaintenanceActive
    )

    // endregion

    // region Logout

    /**
     * Performs a logout operation
     *
     * @return Single, which delivers true on success
     */
    fun logout(): Single<Boolean> = Single.create { emitter ->
        if (!emitter.isDisposed)
            // Completes with true at once. No request is sent, and LOGIN_TOKEN and the credentials
            // are left as they are.
            emitter.onSuccess(true)
    }

    //endregion

    // region addConnectedCustomers
    
    fun addConnectedCustomers(loginName: String, customerNumber: String, meterNumber: String?, billNumber: String?, birthday: String?): Single<AddCustomerResponseEnvelope> = checkToken(
        AddConnectedCustomersCall(loginName, customerNumber, meterNumber, billNumber, birthday),
        AddConnectedCustomersError,
        AddConnectedCustomersNotCode110,
        AddConnectedCustomersMaintenanceActive
    )

    // endregion

    // region addCustomerContact
    
    fun addCustomerContact(customerNumber: String, newContactType: String, newContactValue: String): Single<AddCustomerContactResponseEnvelope> = checkToken(
        AddCustomerContactCall(customerNumber, newContactType, newContactValue),
        AddCustomerContactError,
        AddCustomerContactNotCode110,
        AddCustomerContactMaintenanceActive
    )
    
    // endregion

    // region changeBirthday
    
    fun changeBirthday(customerNumber: String, birthday: String): Single<SetBirthdateResponseEnvelope> = checkToken(
        ChangeBirthdayCall(customerNumber, birthday),
        ChangeBirthdayError,
        ChangeBirthdayNotCode110,
        ChangeBirthdayMaintenanceActive
    )
    
    // endregion

    // region changeContract
    
    fun changeContract(customerNumber: String, contractIdSrc: String, ruleId: String, dateFormatted: String): Single<ChangeContractResponseEnvelope> = checkToken(
        ChangeContractCall(customerNumber, contractIdSrc, ruleId, dateFormatted),
        ChangeContractError,
        ChangeContractNotCode110,
        ChangeContractMaintenanceActive,
        false
    )
    
    // endregion

    // region changeNames
    
    fun changeNames(customerNumber: String, newName: String, newSurName: String?): Single<SetNamesResponseEnvelope> = checkToken(
        ChangeNamesRequestAction(customerNumber, newName, newSurName),
        ChangeNamesFallback,
        ChangeNamesRetryPredicate,
        ChangeNamesMaintenanceCheck
    )
    
    // endregion

    // region changePassword
    
    fun changePassword(loginName: String, oldPassword: String, newPassword: String): Single<SetPasswordResponseEnvelope> = checkToken(
        ChangePasswordRequestAction(loginName, oldPassword, newPassword),
        ChangePasswordFallback,
        ChangePasswordRetryPredicate,
        ChangePasswordMaintenanceCheck
    )
    
    // endregion

    // region changePasswordWithPin
    
    fun changePasswordWithPin(username: String, password: String, pin: String): Single<SetPasswordWithPinResponseEnvelope> = checkToken(
        ChangePasswordWithPinRequestAction(username, password, pin),
        ChangePasswordWithPinFallback,
        ChangePasswordWithPinRetryPredicate,
        ChangePasswordWithPinMaintenanceCheck
    )
    
    // endregion

    // region changeUserName
    
    fun changeUserName(loginName: String, oldPassword: String, newLoginName: String): Single<SetUserNameResponseEnvelope> = checkToken(
        ChangeUserNameRequestAction(loginName, oldPassword, newLoginName),
        ChangeUserNameFallback,
        ChangeUserNameRetryPredicate,
        ChangeUserNameMaintenanceCheck
    )
    
    // endregion

    // region checkTerms
    
    fun checkTerms(customerNumber: String): Single<CheckTermsResponseEnvelope> = checkToken(
        CheckTermsRequestAction(customerNumber),
        CheckTermsFallback,
        CheckTermsRetryPredicate,
        SIVClientCheckTermsMaintenance
    )
    
    // endregion

    // region confirmRegistration
    
    fun confirmRegistration(username: String, pin: String): Single<ConfirmRegistrationResponseEnvelope> = checkToken(
        SIVClientConfirmRegistrationCall(username, pin),
        SIVClientConfirmRegistrationError,
        SIVClientConfirmRegistrationCode,
        SIVClientConfirmRegistrationMaintenance
    )
    
    // endregion

    // region confirmTerms
    
    fun confirmTerms(customerNumber: String): Single<ConfirmTermsResponseEnvelope> = checkToken(
        SIVClientConfirmTermsCall(customerNumber),
        SIVClientConfirmTermsError,
        SIVClientConfirmTermsCode,
        SIVClientConfirmTermsMaintenance
    )
    
    // endregion

    // region customerExists
    
    fun customerExists(customerNumber: String): Single<CustomerExistsResponseEnvelope> = checkToken(
        SIVClientCustomerExistsCall(customerNumber),
        SIVClientCustomerExistsError,
        CustomerExistsNotError110,
        CustomerExistsMaintenanceActive
    )
    
    // endregion

    // region deleteAccount
    
    fun deleteAccount(userEmail: String): Single<RemoveAccountResponseEnvelope> = checkToken(
        DeleteAccountCall(userEmail),
        DeleteAccountError,
        DeleteAccountNotError110,
        DeleteAccountMaintenanceActive
    )
    
    // endregion

    // region deleteReading
    
    fun deleteReading(customerNumber: String, meterNumber: String, date: String): Single<DeleteReadingResponseEnvelope> = checkToken(
        DeleteReadingCall(date, customerNumber, meterNumber),
        DeleteReadingError,
        DeleteReadingNotError110,
        DeleteReadingMaintenanceActive
    )
    
    // endregion

    // region getAccountSetup
    
    fun getAccountSetup(): Single<GetSetupResponseEnvelope> = checkToken(
        GetAccountSetupCall,
        GetAccountSetupError,
        GetAccountSetupNotError110,
        GetAccountSetupMaintenanceActive
    )
    
    // endregion

    // region getBillInfo
    
    fun getBillInfo(customerNumber: String): Single<GetBillInfoResponseEnvelope> = checkToken(
        GetBillInfoCall(customerNumber),
        GetBillInfoError,
        GetBillInfoNotError110,
        GetBillInfoMaintenanceActive
    )
    
    // endregion

    // region getBillingAddress
    
    fun getBillingAddress(customerNumber: String): Single<GetBillingAddressResponseEnvelope> = checkToken(
        GetBillingAddressCall(customerNumber),
        GetBillingAddressFailure,
        GetBillingAddressRetryCheck,
        GetBillingAddressMaintenanceCheck
    )
    
    // endregion

    // region getBillingSettings
    
    fun getBillingSettings(): Single<GetBillingSetupResponseEnvelope> = checkToken(
        GetBillingSettingsCall,
        GetBillingSettingsFailure,
        GetBillingSettingsRetryCheck,
        GetBillingSettingsMaintenanceCheck
    )
    
    // endregion

    // region getBills
    
    fun getBills(customerNumber: String): Single<GetBillsResponseEnvelope> = checkToken(
        GetBillsCall(customerNumber),
        GetBillsFailure,
        GetBillsRetryCheck,
        GetBillsMaintenanceCheck
    )
    
    // endregion

    // region getBookedDownPayments
    
    fun getBookedDownPayments(customerNumber: String, locationId: String?): Single<GetBookedDownPaymentsResponseEnvelope> = checkToken(
        GetBookedDownPaymentsCall(customerNumber, locationId),
        GetBookedDownPaymentsFailure,
        GetBookedDownPaymentsRetryCheck,
        GetBookedDownPaymentsMaintenanceCheck
    )
    
    // endregion

    // region getConnectedCustomers
    
    fun getConnectedCustomers(customerNumber: String): Single<ConnectedCustomersResponseEnvelope> = checkToken(
        ConnectedCustomersCall(customerNumber),
        ConnectedCustomersFailure,
        ConnectedCustomersNotCode110,
        ConnectedCustomersMaintenanceActive
    )
    
    // endregion

    // region getConsumptions
    
    fun getConsumptions(customerNumber: String, locationId: String?, fromDate: Date): Single<GetConsumptionResponseEnvelope> = checkToken(
        ConsumptionsCall(customerNumber, locationId, fromDate),
        ConsumptionsError,
        ConsumptionsNotCode110,
        ConsumptionsMaintenanceActive
    )
    
    // endregion

    // region getContractAnnualEstimation
    
    fun getContractAnnualEstimation(customerNumber: String, contractId: String, annualConsumption: Float, annualConsumptionNt: Float?): Single<GetContractAnnualEstimationResponseEnvelope> = checkToken(
        ContractAnnualEstimationCall(customerNumber, contractId, annualConsumption, annualConsumptionNt),
        ContractAnnualEstimationError,
        ContractAnnualEstimationNotCode110,
        ContractAnnualEstimationMaintenanceActive
    )
    
    // endregion

    // region getContractInfo
    
    fun getContractInfo(customerNumber: String): Single<GetContractInfoResponseEnvelope> = checkToken(
        ContractInfoCall(customerNumber),
        ContractInfoError,
        ContractInfoNotCode110,
        ContractInfoMaintenanceActive
    )
    
    // endregion

    // region getContractOffers
    
    fun getContractOffers(customerNumber: String, contractId: String, annualConsumption: Float, annualConsumptionNt: Float?): Single<GetContractOffersResponseEnvelope> = checkToken(
        ContractOffersCall(customerNumber, contractId, annualConsumption, annualConsumptionNt),
        ContractOffersError,
        ContractOffersNotCode110,
        ContractOffersMaintenanceCheck
    )
    
    // endregion

    // region getContractSetup
    
    fun getContractSetup(): Single<GetContractSetupResponseEnvelope> = checkToken(
        ContractSetupRequestCall,
        ContractSetupError,
        ContractSetupNot110Check,
        ContractSetupMaintenanceCheck
    )
    
    // endregion

    // region getContracts
    
    fun getContracts(customerNumber: String, locationId: String?, withEditVariable: Boolean = true): Single<GetContractsResponseEnvelope> = checkToken(
        ContractsRequestCall(customerNumber, locationId, withEditVariable),
        ContractsError,
        ContractsNot110Check,
        ContractsMaintenanceCheck
    )
    
    // endregion

    // region getCustomerContactData
    
    fun getCustomerContactData(customerNumber: String): Single<GetContactDataResponseEnvelope> = checkToken(
        CustomerContactDataRequestCall(customerNumber),
        CustomerContactDataError,
        CustomerContactDataNot110Check,
        CustomerContactDataMaintenanceCheck
    )
    
    // endregion

    // region getCustomerData
    
    fun getCustomerData(customerNumber: String): Single<GetCustomerDataResponseEnvelope> = checkToken(
        CustomerDataRequestCall(customerNumber),
        CustomerDataError,
        CustomerDataNot110Check,
        CustomerDataMaintenanceCheck
    )
    
    // endregion

    // region getCustomerSetup
    
    fun getCustomerSetup(): Single<GetCustomerSetupResponseEnvelope> = checkToken(
        CustomerSetupRequestCall,
        CustomerSetupError,
        CustomerSetupErrorFilter,
        CustomerSetupMaintenanceFilter
    )
    
    // endregion

    // region getDashBoardConsumptions
    
    fun getDashBoardConsumptions(customerNumber: String, fromDate: Date, locationId: String): Single<GetEstimatedConsumptionsResponseEnvelope> = checkToken(
        DashBoardConsumptionsCall(customerNumber, locationId),
        DashBoardConsumptionsFallback,
        DashBoardConsumptionsErrorFilter,
        DashBoardConsumptionsMaintenanceFilter
    )
    
    // endregion

    // region getDownPayments
    
    fun getDownPayments(customerNumber: String, locationId: String?): Single<GetDownPaymentsResponseEnvelope> = checkToken(
        DownPaymentsCall(customerNumber, locationId),
        DownPaymentsFallback,
        DownPaymentsErrorFilter,
        DownPaymentsMaintenanceFilter
    )
    
    // endregion

    // region getDownPaymentsSetup
    
    fun getDownPaymentsSetup(): Single<GetDownPaymentSetupResponseEnvelope> = checkToken(
        DownPaymentsSetupCall,
        DownPaymentsSetupFallback,
        DownPaymentsSetupErrorFilter,
        DownPaymentsSetupMaintenanceFilter
    )
    
    // endregion

    // region getEstimatedConsumptions
    
    fun getEstimatedConsumptions(customerNumber: String, locationId: String, untilDate: Date? = null, energyType: EnergyType? = null, sendMail: Boolean = false, getMeterIds: Boolean? = null): Single<GetEstimatedConsumptionsResponseEnvelope> = checkToken(
        EstimatedConsumptionsCall(customerNumber, locationId, untilDate, energyType, sendMail, getMeterIds),
        EstimatedConsumptionsFallback,
        EstimatedConsumptionsErrorFilter,
        EstimatedConsumptionsMaintenanceActive
    )
    
    // endregion

    // region getGlobalSetup
    
    fun getGlobalSetup(): Single<GetGlobalSetupResponseEnvelope> = checkToken(
        GlobalSetupSupplier,
        GlobalSetupError,
        GlobalSetupNotCode110,
        GlobalSetupMaintenanceActive
    )
    
    // endregion

    // region getMarketingApproval
    
    fun getMarketingApproval(customerNumber: String): Single<GetMarketingApprovalResponseEnvelope> = checkToken(
        MarketingApprovalSupplier(customerNumber),
        MarketingApprovalError,
        MarketingApprovalNotCode110,
        MarketingApprovalMaintenanceActive
    )
    
    // endregion

    // region getMarketingSetup
    
    fun getMarketingSetup(customerNumber: String): Single<GetMarketingSetupResponseEnvelope> = checkToken(
        MarketingSetupSupplier(customerNumber),
        MarketingSetupError,
        MarketingSetupNotCode110,
        MarketingSetupMaintenanceActive
    )
    
    // endregion

    // region getMeterSetup
    
    fun getMeterSetup(): Single<GetMeterSetupResponseEnvelope> = checkToken(
        MeterSetupSupplier,
        MeterSetupError,
        MeterSetupNotCode110,
        MeterSetupMaintenanceActive
    )
    
    // endregion

    // region getPostboxMessageFiles
    
    fun getPostboxMessageFiles(customerNumber: String, messageId: String, rehearse: Boolean = false): Single<GetPostboxMessageFilesResponseEnvelope> = checkToken(
        PostboxMessageFilesCall(customerNumber, messageId, rehearse),
        PostboxMessageFilesFallback,
        PostboxMessageFilesErrorCheck,
        PostboxMessageFilesMaintenanceCheck
    )
    
    // endregion

    // region getPostboxMessages
    
    fun getPostboxMessages(customerNumbers: List<String>, dateFrom: String?, dateTo: String?, rehearse: Boolean = false): Single<GetPostboxMessagesResponseEnvelope> = checkToken(
        PostboxMessagesCall(customerNumbers, dateFrom, dateTo, rehearse),
        PostboxMessagesFallback,
        PostboxMessagesErrorCheck,
        PostboxMessagesMaintenanceCheck
    )
    
    // endregion

    // region getPostboxSetup
    
    fun getPostboxSetup(): Single<GetPostboxSetupResponseEnvelope> = checkToken(
        PostboxSetupCall,
        PostboxSetupFallback,
        PostboxSetupErrorCheck,
        PostboxSetupMaintenanceCheck
    )
    
    // endregion

    // region getSalutations
    
    fun getSalutations(): Single<GetSalutationsResponseEnvelope> = checkToken(
        SalutationsCall,
        SalutationsFallback,
        SalutationsErrorCheck,
        SalutationsMaintenanceCheck
    )
    
    // endregion

    // region getTemporaryDownPayments
    
    fun getTemporaryDownPayments(customerNumber: String, locationId: String?): Single<GetTemporaryDownPaymentsResponseEnvelope> = checkToken(
        TemporaryDownPaymentsCall(customerNumber, locationId),
        TemporaryDownPaymentsFallback,
        TemporaryDownPaymentsErrorCodeFilter,
        TemporaryDownPaymentsMaintenanceFilter
    )
    
    // endregion

    // region getTerms
    
    fun getTerms(): Single<GetTermsResponseEnvelope> = checkToken(
        TermsRequestSource,
        TermsErrorSource,
        TermsErrorCodeFilter,
        TermsMaintenanceFilter
    )
    
    // endregion

    // region getJaltaNexPaymentSlips
    
    fun getJaltaNexPaymentSlips(customerNumber: String): Single<JaltaNexPaymentSlipsResponseEnvelope> = checkToken(
        JaltaNexPaymentSlipsRequestSource(customerNumber),
        JaltaNexPaymentSlipsErrorSource,
        JaltaNexPaymentSlipsErrorCodeFilter,
        JaltaNexPaymentSlipsMaintenanceFilter
    )
    
    // endregion

    // region loadFile
    
    fun loadFile(file: String): Single<ResponseBody> = SIVClient.CLIENT.loadFile(file.replace(SIVClient.CURRENT_BASE_URL, ""))
    
    // endregion

    // region loadLocationData
    
    fun loadLocationData(customerNumber: String): Single<GetLocationDataResponseEnvelope> = checkToken(
        LoadLocationDataRequestSource(customerNumber),
        LoadLocationDataErrorSource,
        LoadLocationDataErrorCodeFilter,
        LoadLocationDataMaintenanceFilter
    )
    
    // endregion

    // region loadMeterData
    
    fun loadMeterData(customerNumber: String, nocache: Boolean = false): Single<GetMeterDataResponseEnvelope> = checkToken(
        LoadMeterDataRequestSource(customerNumber, nocache),
        LoadMeterDataErrorSource,
        LoadMeterDataErrorCodeFilter,
        LoadMeterDataMaintenanceActive
    )
    
    // endregion

    // region loadMeterReadings
    
    fun loadMeterReadings(customerNumber: String, meterId: String, nocache: Boolean = true): Single<GetMeterReadingsResponseEnvelope> = checkToken(
        LoadMeterReadingsCall(customerNumber, meterId, nocache),
        LoadMeterReadingsError,
        LoadMeterReadingsErrorCheck,
        LoadMeterReadingsMaintenanceActive
    )
    
    // endregion

    // region registerUser
    
    fun registerUser(username: String, password: String, customerNumber: String, meterNumber: String?, billNumber: String?, birthday: String?, terms: Boolean, marketing: Boolean?, online: Boolean?): Single<RegisterResponseEnvelope> = checkToken(
        RegisterUserCall(customerNumber, meterNumber, billNumber, birthday, username, password, terms, marketing, online),
        RegisterUserError,
        RegisterUserErrorCheck,
        RegisterUserMaintenanceActive
    )
    
    // endregion

    // region removeConnectedCustomers
    
    fun removeConnectedCustomers(loginName: String, customerNumber: String): Single<RemoveCustomerResponseEnvelope> = checkToken(
        RemoveConnectedCustomersCall(loginName, customerNumber),
        RemoveConnectedCustomersError,
        RemoveConnectedCustomersErrorCheck,
        RemoveConnectedCustomersMaintenanceActive
    )
    
    // endregion

    // region removeCustomerContact
    
    fun removeCustomerContact(customerNumber: String, contactId: String): Single<RemoveCustomerContactResponseEnvelope> = checkToken(
        RemoveCustomerContactCall(customerNumber, contactId),
        RemoveCustomerContactFallback,
        RemoveCustomerContactErrorCheck,
        RemoveCustomerContactMaintenanceCheck
    )
    
    // endregion

    // region resendPin
    
    fun resendPin(username: String, mode: String): Single<PinResendResponseEnvelope> = checkToken(
        ResendPinCall(username, mode),
        ResendPinFallback,
        ResendPinErrorCheck,
        ResendPinMaintenanceCheck
    )
    
    // endregion

    // region resetPassword
    
    fun resetPassword(username: String): Single<ResetPasswordResponseEnvelope> = checkToken(
        ResetPasswordCall(username),
        ResetPasswordFallback,
        ResetPasswordErrorCheck,
        ResetPasswordMaintenanceCheck
    )
    
    // endregion

    // region sendFeedback
    
    fun sendFeedback(message: String, customerNumber: String?, subject: String?, type: String, appVersion: String, osVersion: String): Single<SendFeedbackResponseEnvelope> = checkToken(
        SendFeedbackCall(message, customerNumber, subject, type, appVersion, osVersion),
        SendFeedbackFallback,
        SendFeedbackErrorCheck,
        SendFeedbackMaintenanceCheck
    )
    
    // endregion

    // region setBasicPayment
    
    fun setBasicPayment(customerNumber: String, paymentInfo: PaymentInfo): Single<SetBasicPaymentResponseEnvelope> = checkToken(
        SetBasicPaymentCall(customerNumber, paymentInfo),
        SetBasicPaymentFallback,
        SetBasicPaymentErrorCheck,
        SetBasicPaymentMaintenanceActive
    )
    
    // endregion

    // region setBillingAddress
    
    fun setBillingAddress(customerNumber: String, billingAddress: BillingAddress): Single<SetBillingAddressResponseEnvelope> = checkToken(
        SetBillingAddressCall(customerNumber, billingAddress),
        SetBillingAddressFallback,
        SetBillingAddressNot110,
        SetBillingAddressMaintenanceActive
    )
    
    // endregion

    // region setCustomerContact
    
    fun setCustomerContact(customerNumber: String, contactId: String, newContactValue: String): Single<SetCustomerContactResponseEnvelope> = checkToken(
        SetCustomerContactCall(customerNumber, contactId, newContactValue),
        SetCustomerContactFallback,
        SetCustomerContactNot110,
        SetCustomerContactMaintenanceActive
    )
    
    // endregion

    // region setMarketingApproval
    
    fun setMarketingApproval(customerNumber: String, active: Boolean): Single<SetMarketingApprovalResponseEnvelope> = checkToken(
        SetMarketingApprovalCall(customerNumber, active),
        SetMarketingApprovalFallback,
        SetMarketingApprovalNot110,
        SetMarketingApprovalMaintenanceActive
    )
    
    // endregion

    // region setMarketingSetup
    
    fun setMarketingSetup(customerNumber: String, mail: Boolean, phone: Boolean, message: Boolean, letter: Boolean, setAll: Boolean? = null, dateFrom: Date? = null, comment: String? = null): Single<SetMarketingSetupResponseEnvelope> = checkToken(
        SetMarketingSetupCall(customerNumber, mail, phone, message, letter, setAll, dateFrom, comment),
        SetMarketingSetupFallback,
        SetMarketingSetupNot110,
        SetMarketingSetupMaintenanceActive
    )
    
    // endregion

    // region setOnlineStatus
    
    fun setOnlineStatus(customerNumber: String, active: Boolean, nocache: Boolean = true): Single<SetOnlineStatusResponseEnvelope> = checkToken(
        SetOnlineStatusCall(customerNumber, active, nocache),
        SetOnlineStatusError,
        SetOnlineStatusNotRateLimited,
        SetOnlineStatusMaintenanceCheck
    )
    
    // endregion

    // region setPostboxMessageStateRead
    
    fun setPostboxMessageStateRead(customerNumber: String, messageId: String): Single<SetPostboxMessageStateResponseEnvelope> = checkToken(
        PostboxMessageStateReadCall(customerNumber, messageId),
        PostboxMessageStateReadError,
        PostboxMessageStateReadNotRateLimited,
        PostboxMessageStateReadMaintenanceCheck
    )
    
    // endregion

    // region setTemporaryDownPayment
    
    fun setTemporaryDownPayment(customerNumber: String, amountId: String, partialAmountId: String?, value: Double, nocache: Boolean = true, ignoreRestrictions: Boolean? = null): Single<SetDownPaymentResponseEnvelope> = checkToken(
        TemporaryDownPaymentCall(customerNumber, amountId, partialAmountId, value, nocache, ignoreRestrictions),
        TemporaryDownPaymentError,
        TemporaryDownPaymentNotRateLimited,
        TemporaryDownPaymentMaintenanceCheck,
        false
    )
    
    // endregion

    // region submitReading
    
    fun submitReading(customerNumber: String, meterId: String, image64: String?, imageName: String?, readings: List<CounterReading>, dateFormat: DateFormat): Single<SubmitReadingResponseEnvelope> = checkToken(
        SubmitReadingCall(customerNumber, meterId, image64, imageName, readings, dateFormat),
        SubmitReadingError,
        SubmitReadingNotRateLimited,
        SubmitReadingMaintenanceCheck,
        false
    )
    
    // endregion

    // region validateReading
    
    fun validateReading(customerNumber: String, meterId: String, image64: String?, imageName: String?, readings: List<CounterReading>, dateFormat: DateFormat): Single<ValidateReadingResponseEnvelope> = checkToken(
        ValidateReadingCall(customerNumber, meterId, image64, imageName, readings, dateFormat),
        ValidateReadingError,
        NotCode110Check,
        MaintenanceActiveCheck
    )
    
    // endregion

    // region Encryption/decryption
    private fun encrypt(value: String): String {
        // Requires the application instance to be an ApplicationImpl; otherwise the cast throws
        // ClassCastException.
        val cryptographyManager = (AppHelpers.getAppInstance() as ApplicationImpl).getCryptographyManager()
        // A new Cipher is made on each call, so no cipher state is shared between calls.
        val cipherEncrypt = Cipher.getInstance("AES/GCM/NoPadding")
        // Key and parameter spec come from shared CryptographyManager members. decrypt initialises
        // its cipher with the same pair, which it needs to reverse this output.
        cipherEncrypt.init(Cipher.ENCRYPT_MODE, CryptographyManager.getSecretKey(), CryptographyManager.parameterSpec)
        val encrypted = cryptographyManager.encryptString(value, cipherEncrypt)
        // Turns the ciphertext into comma-separated signed decimals. A null result or a null
        // ciphertext gives an empty string.
        val encryptedString = encrypted?.ciphertext?.let { byteToString(it) }
        return encryptedString ?: ""
    }

    /**
     * Writes each byte as a signed decimal followed by a comma, so [1, -2] becomes "1,-2," with a
     * trailing comma. An empty array gives an empty string.
     */
    private fun byteToString(byteArray: ByteArray): String {
        val byteToString = StringBuilder()
        for (item in byteArray)
            byteToString.append("$item" + ",")
        return byteToString.toString()
    }

    /**
     * Returns an empty string for a null input or when decryptToString gives null. Exceptions from
     * stringToByte or Cipher.init are not caught here and reach the credential getter that called
     * it.
     */
    private fun decrypt(value: String?): String {
        if (value != null) {
            val cryptographyManager = (AppHelpers.getAppInstance() as ApplicationImpl).getCryptographyManager()
            val cipherDecrypt = Cipher.getInstance("AES/GCM/NoPadding")
            cipherDecrypt.init(Cipher.DECRYPT_MODE, CryptographyManager.getSecretKey(), CryptographyManager.parameterSpec)
            // The stored text is turned back into raw bytes before decryptToString applies the
            // initialised cipher.
            val decrypted = cryptographyManager.decryptToString(stringToByte(value), cipherDecrypt)
            if (decrypted != null) {
                return decrypted
            }
        }
        return ""
    }

    /**
     * Splits on commas and parses each part with toByte, so "12,-5" gives [12, -5]. Any empty
     * part, and any number outside -128..127, throws NumberFormatException.
     */
    private fun stringToByte(string: String): ByteArray {
        val split = string.split(",")
        return split.map { it.toByte() }.toByteArray()
    }
    // endregion

    // region Clients creation

    class SIVClientException(val function: String) : Exception()

    /**
     * Created through createMaintenanceException. checkToken passes this type straight on without
     * retrying, and startDate and endDate default to null.
     */
    class SIVMaintenanceException(val function: String, val startDate: Date? = null, val endDate: Date? = null) : Exception()

    /**
     * Builds a Retrofit service of any SIVService subtype with the same HTTP client setup and XML
     * serializer as createClient. It leaves credentials and CURRENT_BASE_URL alone and adds no
     * trailing slash, so the url must already end in '/' for Retrofit to accept it. Because the
     * function is inline and reified, T::class.java is resolved at each call site. The timeout
     * defaults to 10 * 60 = 600.
     */
    inline fun <reified T : SIVService> createRetrofitClient(url: String, log: Boolean, interceptor: Interceptor?, fakeResponseInterceptor: Interceptor?, timeoutSec: Int = 10 * 60): T {
        // OkHttpClient
        val client = HttpClients.clientLazy.value.getClient(
            timeoutSec,
            logging = log,
            interceptor = interceptor,
            authInterceptor = fakeResponseInterceptor,
            doh = true
        )

        // Simple Serializer
        val serializer = Persister(RegistryStrategy(Registry().also {
            // RegistryStrategy makes the Simple XML Persister use PropertyMapConverter whenever it
            // reads or writes a PropertyMap.
            it.bind(PropertyMap::class.java, PropertyMapConverter::class.java)
        }))

        // Retrofit client
        return Retrofit.Builder().apply {
            client(client)
            baseUrl(url)
            // Lets service methods return RxJava 2 types such as Single.
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Request and response bodies are converted as XML with the serializer built above.
            addConverterFactory(SimpleXmlConverterFactory.create(serializer))
        }.build().create(T::class.java)
    }

    /**
     * Besides building the service, fills each credential field that is still empty from the
     * environment chosen by the preference, not from the url passed in. It also stores the
     * slash-terminated url in CURRENT_BASE_URL. Fields already set are kept; only fields that are
     * empty at the time are loaded from Remote Config.
     */
    fun createClient(url: String, log: Boolean = true, interceptor: Interceptor? = null, fakeResponseInterceptor: Interceptor? = null): SIVService {
        // Credentials still missing are taken from the environment chosen in the preferences
        if (CLIENT_LOGIN == "") {
            // Each of the four checks reads the preference separately, and each getter reads and
            // decrypts Remote Config again.
            CLIENT_LOGIN = if (ReminderPreferences.useCustomerPssClient) CUSTOMER_CLIENT_LOGIN else TEST_CLIENT_LOGIN
        }
        if (CLIENT_PASSWORD == "") {
            CLIENT_PASSWORD = if (ReminderPreferences.useCustomerPssClient) CUSTOMER_CLIENT_PASSWORD else TEST_CLIENT_PASSWORD
        }
        if (LOGIN == "") {
            LOGIN = if (ReminderPreferences.useCustomerPssClient) CUSTOMER_LOGIN else TEST_LOGIN
        }
        if (PASSWORD == "") {
            PASSWORD = if (ReminderPreferences.useCustomerPssClient) CUSTOMER_PASSWORD else TEST_PASSWORD
        }
        var baseUrl1: String = url
        // Adds the slash Retrofit needs at the end of a base URL: "a/b" becomes "a/b/" and "a/b/"
        // stays as it is. The length test leaves an empty url unchanged.
        if ((baseUrl1.length > 0) && (!baseUrl1.endsWith('/'))) {
            baseUrl1 = "$baseUrl1/"
        }
        // Overwritten on every creation, including the first access to TEST_CLIENT or
        // CUSTOMER_CLIENT.
        CURRENT_BASE_URL = baseUrl1

        // OkHttpClient
        val client = HttpClients.clientLazy.value.getClient(10 * 60, logging = log, interceptor = interceptor, authInterceptor = fakeResponseInterceptor, doh = true)

        // Simple Serializer
        val serializer = Persister(RegistryStrategy(Registry().also {
            // Uses the same PropertyMap converter binding as createRetrofitClient, so both
            // builders parse XML alike.
            it.bind(PropertyMap::class.java, PropertyMapConverter::class.java)
        }))

        // Retrofit client
        return Retrofit.Builder().apply {
            client(client)
            // Uses the normalised url, never the raw argument.
            baseUrl(baseUrl1)
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(SimpleXmlConverterFactory.create(serializer))
        }.build().create(SIVService::class.java)
    }

    /**
     * Order matters here. CURRENT_BASE_URL first gets the raw Remote Config value; if TEST_CLIENT
     * has not been built yet, reading it runs createClient, which replaces that value with the
     * slash-terminated form. The credentials are then overwritten with the test values regardless
     * of their content. The preference is not changed, so CLIENT keeps returning what
     * CURRENT_CLIENT now holds.
     */
    fun switchToTestClient() {
        // No trailing slash is added here, unlike in createClient.
        CURRENT_BASE_URL = Firebase.remoteConfig.getString("test_base_url")
        CURRENT_CLIENT = SIVClient.TEST_CLIENT
        CLIENT_LOGIN = TEST_CLIENT_LOGIN
        CLIENT_PASSWORD = TEST_CLIENT_PASSWORD
        LOGIN = TEST_LOGIN
        PASSWORD = TEST_PASSWORD
        // Emptying the token makes the next checkToken run start without one, against the newly
        // chosen environment.
        LOGIN_TOKEN = ""
        IS_DEBUG = false
    }

    /**
     * Mirrors switchToTestClient for the customer URL, client and credentials, with the same
     * effect of the lazy creation on CURRENT_BASE_URL.
     */
    fun switchToCustomerClient() {
        CURRENT_BASE_URL = Firebase.remoteConfig.getString("customer_base_url")
        CURRENT_CLIENT = SIVClient.CUSTOMER_CLIENT
        CLIENT_LOGIN = CUSTOMER_CLIENT_LOGIN
        CLIENT_PASSWORD = CUSTOMER_CLIENT_PASSWORD
        LOGIN = CUSTOMER_LOGIN
        PASSWORD = CUSTOMER_PASSWORD
        LOGIN_TOKEN = ""
        IS_DEBUG = false
    }

    /**
     * use in unit tests
     */
    @Suppress("unused")
    fun switchToUnitTestClient(
        url: String,
        clientLogin: String,
        clientPassword: String,
        login: String,
        password: String
    ) {
        // Credentials are set before createClient runs, so its empty checks skip Remote Config.
        // Any argument passed as an empty string is still filled from the environment chosen by
        // the preference.
        CLIENT_LOGIN = clientLogin
        CLIENT_PASSWORD = clientPassword
        LOGIN = login
        PASSWORD = password
        LOGIN_TOKEN = ""
        // Turns logging off and adds a UnitTestHttpLoggingInterceptor; createClient also sets
        // CURRENT_BASE_URL from url. The lazy TEST_CLIENT and CUSTOMER_CLIENT are left untouched,
        // and CURRENT_CLIENT points at this separate service.
        CURRENT_CLIENT = createClient(url, false, UnitTestHttpLoggingInterceptor())
        // Marks the unit-test setup. The other two switch methods reset this flag to false.
        IS_DEBUG = true
    }

    // endregion
}
