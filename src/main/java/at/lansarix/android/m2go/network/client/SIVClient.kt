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
import preferences.PreferenceProviders
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * All fields are process-wide, so the switch functions change them for every caller at once.
 */
@Suppress("MemberVisibilityCanBePrivate")
object SIVClient {

    const val LOGIN_TOKEN_NOT_VALID = "110"

    /**
     * Counts retries, not attempts: checkToken runs a request up to MAX_RETRY_COUNT + 1 = 3 times.
     */
    private const val MAX_RETRY_COUNT: Long = 2

    /**
     * Set to true only by switchToUnitTestClient, while switchToTestClient and
     * switchToCustomerClient reset it to false.
     */
    var IS_DEBUG = false

    /**
     * Remote config key of a JSON object holding the encrypted clientLogin, clientPassword, login
     * and password of one environment.
     */
    val TEST_ENVIRONMENT get() = "test_environment_params_26"

    val CUSTOMER_ENVIRONMENT get() = "customer_environment_params_26"

    /**
     * Remote config returns an empty string for an unknown key, and Gson returns null for empty
     * input, so a missing environment yields null. The credential getters then turn null into ""
     * through decrypt.
     */
    fun getValueFromRemote(environment: String): EnvironmentCredentials? {
        val json = Firebase.remoteConfig.getString(environment)
        return Gson().fromJson(json, EnvironmentCredentials::class.java)
    }

    /**
     * Built on first access, which also runs createClient's side effects: empty credentials are
     * filled and CURRENT_BASE_URL is overwritten. The remote base URL is read only once.
     */
    val TEST_CLIENT: SIVService by lazy { createClient(Firebase.remoteConfig.getString("test_base_url")) }
    
    /**
     * Built on first access with the same side effects as TEST_CLIENT. The remote base URL is read
     * only once.
     */
    val CUSTOMER_CLIENT: SIVService by lazy { createClient(Firebase.remoteConfig.getString("customer_base_url")) }
    
    /**
     * The preference is consulted only while CURRENT_CLIENT is null. After that the cached client
     * is returned until one of the switch functions replaces it, so a later preference change has
     * no effect on its own.
     */
    val CLIENT: SIVService
        get() {
            if (CURRENT_CLIENT == null)
                CURRENT_CLIENT =
                    if ((AppHelpers.getAppInstance() as ApplicationImpl).preferenceManager.usesCustomerPssClient) CUSTOMER_CLIENT else TEST_CLIENT
            return CURRENT_CLIENT!!
        }

    /**
     * Null until the first read of CLIENT or a switch function call.
     */
    private var CURRENT_CLIENT: SIVService? = null

    /**
     * Written only by createClient and the switch functions. "" means not yet filled, which is
     * what createClient checks for.
     */
    var CLIENT_LOGIN: String = ""
        private set

    var CLIENT_PASSWORD: String = ""
        private set

    var LOGIN: String = ""
        private set

    var PASSWORD: String = ""
        private set

    /**
     * Publicly writable, and reset to "" by every switch function.
     */
    var LOGIN_TOKEN: String = ""

    /**
     * Each read fetches remote config, parses the JSON and decrypts again, with nothing cached.
     * The result is "" when the environment or field is missing or decryption gives null.
     */
    val TEST_CLIENT_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.clientLogin)
        }

    val TEST_CLIENT_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.clientPassword)
        }

    val TEST_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.login)
        }

    val TEST_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(TEST_ENVIRONMENT)
            return decrypt(environmentParams?.password)
        }

    /**
     * Same behaviour as the test getters, for the customer environment.
     */
    val CUSTOMER_CLIENT_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.clientLogin)
        }

    val CUSTOMER_CLIENT_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.clientPassword)
        }

    val CUSTOMER_LOGIN: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.login)
        }

    val CUSTOMER_PASSWORD: String
        get() {
            val environmentParams = getValueFromRemote(CUSTOMER_ENVIRONMENT)
            return decrypt(environmentParams?.password)
        }

    /**
     * Written by createClient with a trailing slash, and by switchToTestClient and
     * switchToCustomerClient with the raw remote value.
     */
    var CURRENT_BASE_URL: String = ""

    data class ClientInfo(val id: String, val url: String, val admin: String)

    fun getInfo(): ClientInfo {
        /**
         * Reading CLIENT first makes sure a client exists, so createClient has set
         * CURRENT_BASE_URL before it is split.
         */
        CLIENT.let {
            val segments = CURRENT_BASE_URL.split("/")
            // letzte ist "services/PSS"
            val id = segments.getOrNull(segments.lastIndex - 3) ?: ""
            val url = CURRENT_BASE_URL
            // Every occurrence of "services/PSS" is replaced. A URL without it yields an admin
            // value equal to url.
            val admin = CURRENT_BASE_URL.replace("services/PSS", "admin")
            return ClientInfo(id, url, admin)
        }
    }

    /**
     * A null error, or one whose key, message and code are all null, maps to null. Any single
     * non-null field yields an SivError.
     */
    fun mapGeneralError(error: GenericError?): SivError? {
        if (error != null && (error.key != null || error.message != null || error.code != null)) {
            return SivError(error.code, error.key, error.message)
        }
        return null
    }

    /**
     * Raised inside checkToken for a rejected token and turned into BadLoginDataException before
     * it leaves checkToken, so subscribers never see it.
     */
    class LoginTokenNotFoundException : Exception()

    /**
     * What callers receive once a rejected token has used up all attempts.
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
         * ignores the value and calls createSingle, so every subscription and every retry creates
         * the request again.
         */
        if (!it.isDisposed)
            it.onSuccess(LOGIN_TOKEN)
    }.flatMap<U> {
        // A failed request is mapped to the error of the called function
        createSingle().onErrorResumeNext { createError() }
    }.flatMap<U> { response ->
        when {
            // The maintenance check runs before the token check, so a maintenance response is
            // never reported as bad login data. SIVMaintenanceException is also excluded from
            // retries.
            isInMaintenanceMode?.invoke(response) == true -> createMaintenanceException<U>()
            // simulateError replaces even a valid response with whatever createError yields. If
            // that is an error, it goes through the same retries.
            simulateError -> createError()
            // A response rejected by isTokenValid becomes LoginTokenNotFoundException. It is
            // retried like any other error and, once the attempts are used up, reaches the caller
            // as BadLoginDataException.
            !isTokenValid(response) -> Single.error<U>(LoginTokenNotFoundException())
            else -> Single.just(response)
        }
    }.retryWhen { errors ->
        errors.zipWith(
            Flowable.range(1, MAX_RETRY_COUNT.toInt() + 1),
            BiFunction<Throwable, Int, Pair<Throwable, Int>> { error, attempt -> Pair(error, attempt) }
        ).flatMap { (error, attempt) ->
            if (retry && attempt <= MAX_RETRY_COUNT && error !is SIVMaintenanceException)
                // Attempts are numbered 1, 2, 3 by the zipped range. Errors 1 and 2 cause a
                // resubscription, and the third error is passed downstream, so a call runs at most
                // three times. With retry false, or on a SIVMaintenanceException, the first error
                // ends the chain.
                Flowable.just(attempt)
            else
                Flowable.error<Int>(error)
        }
    }.onErrorResumeNext { error ->
        Single.error<U>(if (error is LoginTokenNotFoundException) BadLoginDataException() else error)
    }

    /**
     * The exception always names "getSetup" and carries no start or end date, whichever call hit
     * maintenance mode.
     */
    private fun <U> createMaintenanceException(): Single<U> = Single.error(SIVMaintenanceException("getSetup"))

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
        loginRequest(username, password),
        loginError,
        loginTokenCheck,
        loginMaintenanceCheck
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
            // Completes with true without contacting the server and without clearing LOGIN_TOKEN
            // or the credentials.
            emitter.onSuccess(true)
    }

    //endregion

    // region addConnectedCustomers
    
    fun addConnectedCustomers(loginName: String, customerNumber: String, meterNumber: String?, billNumber: String?, birthday: String?): Single<AddCustomerResponseEnvelope> = checkToken(
        addConnectedCustomersRequest(loginName, customerNumber, meterNumber, billNumber, birthday),
        addConnectedCustomersError,
        addConnectedCustomersTokenCheck,
        addConnectedCustomersMaintenanceCheck
    )

    // endregion

    // region addCustomerContact
    
    fun addCustomerContact(customerNumber: String, newContactType: String, newContactValue: String): Single<AddCustomerContactResponseEnvelope> = checkToken(
        SIVClient.addCustomerContactRequest(customerNumber, newContactType, newContactValue),
        SIVClient.addCustomerContactError,
        SIVClient.addCustomerContactTokenCheck,
        SIVClient.addCustomerContactMaintenanceCheck
    )
    
    // endregion

    // region changeBirthday
    
    fun changeBirthday(customerNumber: String, birthday: String): Single<SetBirthdateResponseEnvelope> = checkToken(
        SIVClient.changeBirthdayRequest(customerNumber, birthday),
        SIVClient.changeBirthdayError,
        SIVClient.changeBirthdayTokenCheck,
        SIVClient.changeBirthdayMaintenanceCheck
    )
    
    // endregion

    // region changeContract
    
    fun changeContract(customerNumber: String, contractIdSrc: String, ruleId: String, dateFormatted: String): Single<ChangeContractResponseEnvelope> = checkToken(
        SIVClient.changeContractRequest(customerNumber, contractIdSrc, ruleId, dateFormatted),
        SIVClient.changeContractError,
        SIVClient.changeContractTokenCheck,
        SIVClient.changeContractMaintenanceCheck,
        false
    )
    
    // endregion

    // region changeNames
    
    fun changeNames(customerNumber: String, newName: String, newSurName: String?): Single<SetNamesResponseEnvelope> = checkToken(
        SIVClient.changeNamesRequest(customerNumber, newName, newSurName),
        SIVClient.changeNamesError,
        SIVClient.changeNamesTokenCheck,
        SIVClient.changeNamesMaintenanceCheck
    )
    
    // endregion

    // region changePassword
    
    fun changePassword(loginName: String, oldPassword: String, newPassword: String): Single<SetPasswordResponseEnvelope> = checkToken(
        SIVClient.changePasswordRequest(loginName, oldPassword, newPassword),
        SIVClient.changePasswordError,
        SIVClient.changePasswordTokenCheck,
        SIVClient.changePasswordMaintenanceCheck
    )
    
    // endregion

    // region changePasswordWithPin
    
    fun changePasswordWithPin(username: String, password: String, pin: String): Single<SetPasswordWithPinResponseEnvelope> = checkToken(
        SIVClient.changePasswordWithPinRequest(username, password, pin),
        SIVClient.changePasswordWithPinError,
        SIVClient.changePasswordWithPinTokenCheck,
        SIVClient.changePasswordWithPinMaintenanceCheck
    )
    
    // endregion

    // region changeUserName
    
    fun changeUserName(loginName: String, oldPassword: String, newLoginName: String): Single<SetUserNameResponseEnvelope> = checkToken(
        SIVClient.changeUserNameRequest(loginName, oldPassword, newLoginName),
        SIVClient.changeUserNameError,
        SIVClient.changeUserNameTokenCheck,
        SIVClient.changeUserNameMaintenanceCheck
    )
    
    // endregion

    // region checkTerms
    
    fun checkTerms(customerNumber: String): Single<CheckTermsResponseEnvelope> = checkToken(
        SIVClient.checkTermsRequest(customerNumber),
        SIVClient.checkTermsError,
        SIVClient.checkTermsTokenCheck,
        SIVClient.checkTermsMaintenanceCheck
    )
    
    // endregion

    // region confirmRegistration
    
    fun confirmRegistration(username: String, pin: String): Single<ConfirmRegistrationResponseEnvelope> = checkToken(
        SIVClient.confirmRegistrationRequest(username, pin),
        SIVClient.confirmRegistrationError,
        SIVClient.confirmRegistrationTokenCheck,
        SIVClient.confirmRegistrationMaintenanceCheck
    )
    
    // endregion

    // region confirmTerms
    
    fun confirmTerms(customerNumber: String): Single<ConfirmTermsResponseEnvelope> = checkToken(
        SIVClient.confirmTermsRequest(customerNumber),
        SIVClient.confirmTermsError,
        SIVClient.confirmTermsTokenCheck,
        SIVClient.confirmTermsMaintenanceCheck
    )
    
    // endregion

    // region customerExists
    
    fun customerExists(customerNumber: String): Single<CustomerExistsResponseEnvelope> = checkToken(
        SIVClient.customerExistsRequest(customerNumber),
        SIVClient.customerExistsError,
        SIVClient.customerExistsTokenCheck,
        SIVClient.customerExistsMaintenanceCheck
    )
    
    // endregion

    // region deleteAccount
    
    fun deleteAccount(userEmail: String): Single<RemoveAccountResponseEnvelope> = checkToken(
        SIVClient.deleteAccountRequest(userEmail),
        SIVClient.deleteAccountError,
        SIVClient.deleteAccountTokenCheck,
        SIVClient.deleteAccountMaintenanceCheck
    )
    
    // endregion

    // region deleteReading
    
    fun deleteReading(customerNumber: String, meterNumber: String, date: String): Single<DeleteReadingResponseEnvelope> = checkToken(
        SIVClient.deleteReadingRequest(date, customerNumber, meterNumber),
        SIVClient.deleteReadingError,
        SIVClient.deleteReadingTokenCheck,
        SIVClient.deleteReadingMaintenanceCheck
    )
    
    // endregion

    // region getAccountSetup
    
    fun getAccountSetup(): Single<GetSetupResponseEnvelope> = checkToken(
        SIVClient.getAccountSetupRequest(),
        SIVClient.getAccountSetupError,
        SIVClient.getAccountSetupTokenCheck,
        SIVClient.getAccountSetupMaintenanceCheck
    )
    
    // endregion

    // region getBillInfo
    
    fun getBillInfo(customerNumber: String): Single<GetBillInfoResponseEnvelope> = checkToken(
        SIVClient.getBillInfoRequest(customerNumber),
        SIVClient.getBillInfoError,
        SIVClient.getBillInfoTokenCheck,
        SIVClient.getBillInfoMaintenanceCheck
    )
    
    // endregion

    // region getBillingAddress
    
    fun getBillingAddress(customerNumber: String): Single<GetBillingAddressResponseEnvelope> = checkToken(
        SIVClient.getBillingAddressRequest(customerNumber),
        SIVClient.getBillingAddressError,
        SIVClient.getBillingAddressTokenCheck,
        SIVClient.getBillingAddressMaintenanceCheck
    )
    
    // endregion

    // region getBillingSettings
    
    fun getBillingSettings(): Single<GetBillingSetupResponseEnvelope> = checkToken(
        SIVClient.getBillingSettingsRequest(),
        SIVClient.getBillingSettingsError,
        SIVClient.getBillingSettingsTokenCheck,
        SIVClient.getBillingSettingsMaintenanceCheck
    )
    
    // endregion

    // region getBills
    
    fun getBills(customerNumber: String): Single<GetBillsResponseEnvelope> = checkToken(
        SIVClient.getBillsRequest(customerNumber),
        SIVClient.getBillsError,
        SIVClient.getBillsTokenCheck,
        SIVClient.getBillsMaintenanceCheck
    )
    
    // endregion

    // region getBookedDownPayments
    
    fun getBookedDownPayments(customerNumber: String, locationId: String?): Single<GetBookedDownPaymentsResponseEnvelope> = checkToken(
        SIVClient.getBookedDownPaymentsRequest(customerNumber, locationId),
        SIVClient.getBookedDownPaymentsError,
        SIVClient.getBookedDownPaymentsTokenCheck,
        SIVClient.getBookedDownPaymentsMaintenanceCheck
    )
    
    // endregion

    // region getConnectedCustomers
    
    fun getConnectedCustomers(customerNumber: String): Single<ConnectedCustomersResponseEnvelope> = checkToken(
        SIVClient.getConnectedCustomersRequest(customerNumber),
        SIVClient.getConnectedCustomersError,
        SIVClient.getConnectedCustomersTokenCheck,
        SIVClient.getConnectedCustomersMaintenanceCheck
    )
    
    // endregion

    // region getConsumptions
    
    fun getConsumptions(customerNumber: String, locationId: String?, fromDate: Date): Single<GetConsumptionResponseEnvelope> = checkToken(
        SIVClient.getConsumptionsRequest(customerNumber, locationId, fromDate),
        SIVClient.getConsumptionsError,
        SIVClient.getConsumptionsTokenCheck,
        SIVClient.getConsumptionsMaintenanceCheck
    )
    
    // endregion

    // region getContractAnnualEstimation
    
    fun getContractAnnualEstimation(customerNumber: String, contractId: String, annualConsumption: Float, annualConsumptionNt: Float?): Single<GetContractAnnualEstimationResponseEnvelope> = checkToken(
        SIVClient.getContractAnnualEstimationRequest(customerNumber, contractId, annualConsumption, annualConsumptionNt),
        SIVClient.getContractAnnualEstimationError,
        SIVClient.getContractAnnualEstimationTokenCheck,
        SIVClient.getContractAnnualEstimationMaintenanceCheck
    )
    
    // endregion

    // region getContractInfo
    
    fun getContractInfo(customerNumber: String): Single<GetContractInfoResponseEnvelope> = checkToken(
        SIVClient.getContractInfoRequest(customerNumber),
        SIVClient.getContractInfoError,
        SIVClient.getContractInfoTokenCheck,
        SIVClient.getContractInfoMaintenanceCheck
    )
    
    // endregion

    // region getContractOffers
    
    fun getContractOffers(customerNumber: String, contractId: String, annualConsumption: Float, annualConsumptionNt: Float?): Single<GetContractOffersResponseEnvelope> = checkToken(
        SIVClient.getContractOffersRequest(customerNumber, contractId, annualConsumption, annualConsumptionNt),
        SIVClient.getContractOffersError,
        SIVClient.getContractOffersTokenCheck,
        SIVClient.getContractOffersMaintenanceCheck
    )
    
    // endregion

    // region getContractSetup
    
    fun getContractSetup(): Single<GetContractSetupResponseEnvelope> = checkToken(
        SIVClient.getContractSetupRequest(),
        SIVClient.getContractSetupError,
        SIVClient.getContractSetupTokenCheck,
        SIVClient.getContractSetupMaintenanceCheck
    )
    
    // endregion

    // region getContracts
    
    fun getContracts(customerNumber: String, locationId: String?, withEditVariable: Boolean = true): Single<GetContractsResponseEnvelope> = checkToken(
        SIVClient.getContractsRequest(customerNumber, locationId, withEditVariable),
        SIVClient.getContractsError,
        SIVClient.getContractsTokenCheck,
        SIVClient.getContractsMaintenanceCheck
    )
    
    // endregion

    // region getCustomerContactData
    
    fun getCustomerContactData(customerNumber: String): Single<GetContactDataResponseEnvelope> = checkToken(
        SIVClient.getCustomerContactDataRequest(customerNumber),
        SIVClient.getCustomerContactDataError,
        SIVClient.getCustomerContactDataTokenCheck,
        SIVClient.getCustomerContactDataMaintenanceCheck
    )
    
    // endregion

    // region getCustomerData
    
    fun getCustomerData(customerNumber: String): Single<GetCustomerDataResponseEnvelope> = checkToken(
        SIVClient.getCustomerDataRequest(customerNumber),
        SIVClient.getCustomerDataError,
        SIVClient.getCustomerDataTokenCheck,
        SIVClient.getCustomerDataMaintenanceCheck
    )
    
    // endregion

    // region getCustomerSetup
    
    fun getCustomerSetup(): Single<GetCustomerSetupResponseEnvelope> = checkToken(
        SIVClient.getCustomerSetupRequest(),
        SIVClient.getCustomerSetupError,
        SIVClient.getCustomerSetupTokenCheck,
        SIVClient.getCustomerSetupMaintenanceCheck
    )
    
    // endregion

    // region getDashBoardConsumptions
    
    fun getDashBoardConsumptions(customerNumber: String, fromDate: Date, locationId: String): Single<GetEstimatedConsumptionsResponseEnvelope> = checkToken(
        SIVClient.getDashBoardConsumptionsRequest(customerNumber, locationId),
        SIVClient.getDashBoardConsumptionsError,
        SIVClient.getDashBoardConsumptionsTokenCheck,
        SIVClient.getDashBoardConsumptionsMaintenanceCheck
    )
    
    // endregion

    // region getDownPayments
    
    fun getDownPayments(customerNumber: String, locationId: String?): Single<GetDownPaymentsResponseEnvelope> = checkToken(
        SIVClient.getDownPaymentsRequest(customerNumber, locationId),
        SIVClient.getDownPaymentsError,
        SIVClient.getDownPaymentsTokenCheck,
        SIVClient.getDownPaymentsMaintenanceCheck
    )
    
    // endregion

    // region getDownPaymentsSetup
    
    fun getDownPaymentsSetup(): Single<GetDownPaymentSetupResponseEnvelope> = checkToken(
        SIVClient.getDownPaymentsSetupRequest(),
        SIVClient.getDownPaymentsSetupError,
        SIVClient.getDownPaymentsSetupTokenCheck,
        SIVClient.getDownPaymentsSetupMaintenanceCheck
    )
    
    // endregion

    // region getEstimatedConsumptions
    
    fun getEstimatedConsumptions(customerNumber: String, locationId: String, untilDate: Date? = null, energyType: EnergyType? = null, sendMail: Boolean = false, getMeterIds: Boolean? = null): Single<GetEstimatedConsumptionsResponseEnvelope> = checkToken(
        SIVClient.getEstimatedConsumptionsRequest(customerNumber, locationId, untilDate, energyType, sendMail, getMeterIds),
        SIVClient.getEstimatedConsumptionsError,
        SIVClient.getEstimatedConsumptionsTokenCheck,
        SIVClient.getEstimatedConsumptionsMaintenanceCheck
    )
    
    // endregion

    // region getGlobalSetup
    
    fun getGlobalSetup(): Single<GetGlobalSetupResponseEnvelope> = checkToken(
        SIVClient.getGlobalSetupRequest(),
        SIVClient.getGlobalSetupError,
        SIVClient.getGlobalSetupTokenCheck,
        SIVClient.getGlobalSetupMaintenanceCheck
    )
    
    // endregion

    // region getMarketingApproval
    
    fun getMarketingApproval(customerNumber: String): Single<GetMarketingApprovalResponseEnvelope> = checkToken(
        SIVClient.getMarketingApprovalRequest(customerNumber),
        SIVClient.getMarketingApprovalError,
        SIVClient.getMarketingApprovalTokenCheck,
        SIVClient.getMarketingApprovalMaintenanceCheck
    )
    
    // endregion

    // region getMarketingSetup
    
    fun getMarketingSetup(customerNumber: String): Single<GetMarketingSetupResponseEnvelope> = checkToken(
        SIVClient.getMarketingSetupRequest(customerNumber),
        SIVClient.getMarketingSetupError,
        SIVClient.getMarketingSetupTokenCheck,
        SIVClient.getMarketingSetupMaintenanceCheck
    )
    
    // endregion

    // region getMeterSetup
    
    fun getMeterSetup(): Single<GetMeterSetupResponseEnvelope> = checkToken(
        SIVClient.getMeterSetupRequest(),
        SIVClient.getMeterSetupError,
        SIVClient.getMeterSetupTokenCheck,
        SIVClient.getMeterSetupMaintenanceCheck
    )
    
    // endregion

    // region getPostboxMessageFiles
    
    fun getPostboxMessageFiles(customerNumber: String, messageId: String, rehearse: Boolean = false): Single<GetPostboxMessageFilesResponseEnvelope> = checkToken(
        SIVClient.getPostboxMessageFilesRequest(customerNumber, messageId, rehearse),
        SIVClient.getPostboxMessageFilesError,
        SIVClient.getPostboxMessageFilesTokenCheck,
        SIVClient.getPostboxMessageFilesMaintenanceCheck
    )
    
    // endregion

    // region getPostboxMessages
    
    fun getPostboxMessages(customerNumbers: List<String>, dateFrom: String?, dateTo: String?, rehearse: Boolean = false): Single<GetPostboxMessagesResponseEnvelope> = checkToken(
        SIVClient.getPostboxMessagesRequest(customerNumbers, dateFrom, dateTo, rehearse),
        SIVClient.getPostboxMessagesError,
        SIVClient.getPostboxMessagesTokenCheck,
        SIVClient.getPostboxMessagesMaintenanceCheck
    )
    
    // endregion

    // region getPostboxSetup
    
    fun getPostboxSetup(): Single<GetPostboxSetupResponseEnvelope> = checkToken(
        SIVClient.getPostboxSetupRequest(),
        SIVClient.getPostboxSetupError,
        SIVClient.getPostboxSetupTokenCheck,
        SIVClient.getPostboxSetupMaintenanceCheck
    )
    
    // endregion

    // region getSalutations
    
    fun getSalutations(): Single<GetSalutationsResponseEnvelope> = checkToken(
        SIVClient.getSalutationsRequest(),
        SIVClient.getSalutationsError,
        SIVClient.getSalutationsTokenCheck,
        SIVClient.getSalutationsMaintenanceCheck
    )
    
    // endregion

    // region getTemporaryDownPayments
    
    fun getTemporaryDownPayments(customerNumber: String, locationId: String?): Single<GetTemporaryDownPaymentsResponseEnvelope> = checkToken(
        SIVClient.getTemporaryDownPaymentsRequest(customerNumber, locationId),
        SIVClient.getTemporaryDownPaymentsError,
        SIVClient.getTemporaryDownPaymentsTokenCheck,
        SIVClient.getTemporaryDownPaymentsMaintenanceCheck
    )
    
    // endregion

    // region getTerms
    
    fun getTerms(): Single<GetTermsResponseEnvelope> = checkToken(
        SIVClient.getTermsRequest(),
        SIVClient.getTermsError,
        SIVClient.getTermsTokenCheck,
        SIVClient.getTermsMaintenanceCheck
    )
    
    // endregion

    // region getJaltaNexPaymentSlips
    
    fun getJaltaNexPaymentSlips(customerNumber: String): Single<JaltaNexPaymentSlipsResponseEnvelope> = checkToken(
        SIVClient.getJaltaNexPaymentSlipsRequest(customerNumber),
        SIVClient.getJaltaNexPaymentSlipsError,
        SIVClient.getJaltaNexPaymentSlipsTokenCheck,
        SIVClient.getJaltaNexPaymentSlipsMaintenanceCheck
    )
    
    // endregion

    // region loadFile
    
    fun loadFile(file: String): Single<ResponseBody> = SIVClient.CLIENT.loadFile(file.replace(SIVClient.CURRENT_BASE_URL, ""))
    
    // endregion

    // region loadLocationData
    
    fun loadLocationData(customerNumber: String): Single<GetLocationDataResponseEnvelope> = checkToken(
        SIVClient.loadLocationDataRequest(customerNumber),
        SIVClient.loadLocationDataError,
        SIVClient.loadLocationDataTokenCheck,
        SIVClient.loadLocationDataMaintenanceCheck
    )
    
    // endregion

    // region loadMeterData
    
    fun loadMeterData(customerNumber: String, nocache: Boolean = false): Single<GetMeterDataResponseEnvelope> = checkToken(
        SIVClient.loadMeterDataRequest(customerNumber, nocache),
        SIVClient.loadMeterDataError,
        SIVClient.loadMeterDataTokenCheck,
        SIVClient.loadMeterDataMaintenanceCheck
    )
    
    // endregion

    // region loadMeterReadings
    
    fun loadMeterReadings(customerNumber: String, meterId: String, nocache: Boolean = true): Single<GetMeterReadingsResponseEnvelope> = checkToken(
        SIVClient.loadMeterReadingsRequest(customerNumber, meterId, nocache),
        SIVClient.loadMeterReadingsError,
        SIVClient.loadMeterReadingsTokenCheck,
        SIVClient.loadMeterReadingsMaintenanceCheck
    )
    
    // endregion

    // region registerUser
    
    fun registerUser(username: String, password: String, customerNumber: String, meterNumber: String?, billNumber: String?, birthday: String?, terms: Boolean, marketing: Boolean?, online: Boolean?): Single<RegisterResponseEnvelope> = checkToken(
        SIVClient.registerUserRequest(customerNumber, meterNumber, billNumber, birthday, username, password, terms, marketing, online),
        SIVClient.registerUserError,
        SIVClient.registerUserTokenCheck,
        SIVClient.registerUserMaintenanceCheck
    )
    
    // endregion

    // region removeConnectedCustomers
    
    fun removeConnectedCustomers(loginName: String, customerNumber: String): Single<RemoveCustomerResponseEnvelope> = checkToken(
        SIVClient.removeConnectedCustomersRequest(loginName, customerNumber),
        SIVClient.removeConnectedCustomersError,
        SIVClient.removeConnectedCustomersTokenCheck,
        SIVClient.removeConnectedCustomersMaintenanceCheck
    )
    
    // endregion

    // region removeCustomerContact
    
    fun removeCustomerContact(customerNumber: String, contactId: String): Single<RemoveCustomerContactResponseEnvelope> = checkToken(
        SIVClient.removeCustomerContactRequest(customerNumber, contactId),
        SIVClient.removeCustomerContactError,
        SIVClient.removeCustomerContactTokenCheck,
        SIVClient.removeCustomerContactMaintenanceCheck
    )
    
    // endregion

    // region resendPin
    
    fun resendPin(username: String, mode: String): Single<PinResendResponseEnvelope> = checkToken(
        SIVClient.resendPinRequest(username, mode),
        SIVClient.resendPinError,
        SIVClient.resendPinTokenCheck,
        SIVClient.resendPinMaintenanceCheck
    )
    
    // endregion

    // region resetPassword
    
    fun resetPassword(username: String): Single<ResetPasswordResponseEnvelope> = checkToken(
        SIVClient.resetPasswordRequest(username),
        SIVClient.resetPasswordError,
        SIVClient.resetPasswordTokenCheck,
        SIVClient.resetPasswordMaintenanceCheck
    )
    
    // endregion

    // region sendFeedback
    
    fun sendFeedback(message: String, customerNumber: String?, subject: String?, type: String, appVersion: String, osVersion: String): Single<SendFeedbackResponseEnvelope> = checkToken(
        SIVClient.sendFeedbackRequest(message, customerNumber, subject, type, appVersion, osVersion),
        SIVClient.sendFeedbackError,
        SIVClient.sendFeedbackTokenCheck,
        SIVClient.sendFeedbackMaintenanceCheck
    )
    
    // endregion

    // region setBasicPayment
    
    fun setBasicPayment(customerNumber: String, paymentInfo: PaymentInfo): Single<SetBasicPaymentResponseEnvelope> = checkToken(
        SIVClient.setBasicPaymentRequest(customerNumber, paymentInfo),
        SIVClient.setBasicPaymentError,
        SIVClient.setBasicPaymentTokenCheck,
        SIVClient.setBasicPaymentMaintenanceCheck
    )
    
    // endregion

    // region setBillingAddress
    
    fun setBillingAddress(customerNumber: String, billingAddress: BillingAddress): Single<SetBillingAddressResponseEnvelope> = checkToken(
        SIVClient.setBillingAddressRequest(customerNumber, billingAddress),
        SIVClient.setBillingAddressError,
        SIVClient.setBillingAddressTokenCheck,
        SIVClient.setBillingAddressMaintenanceCheck
    )
    
    // endregion

    // region setCustomerContact
    
    fun setCustomerContact(customerNumber: String, contactId: String, newContactValue: String): Single<SetCustomerContactResponseEnvelope> = checkToken(
        SIVClient.setCustomerContactRequest(customerNumber, contactId, newContactValue),
        SIVClient.setCustomerContactError,
        SIVClient.setCustomerContactTokenCheck,
        SIVClient.setCustomerContactMaintenanceCheck
    )
    
    // endregion

    // region setMarketingApproval
    
    fun setMarketingApproval(customerNumber: String, active: Boolean): Single<SetMarketingApprovalResponseEnvelope> = checkToken(
        SIVClient.setMarketingApprovalRequest(customerNumber, active),
        SIVClient.setMarketingApprovalError,
        SIVClient.setMarketingApprovalTokenCheck,
        SIVClient.setMarketingApprovalMaintenanceCheck
    )
    
    // endregion

    // region setMarketingSetup
    
    fun setMarketingSetup(customerNumber: String, mail: Boolean, phone: Boolean, message: Boolean, letter: Boolean, setAll: Boolean? = null, dateFrom: Date? = null, comment: String? = null): Single<SetMarketingSetupResponseEnvelope> = checkToken(
        SIVClient.setMarketingSetupRequest(customerNumber, mail, phone, message, letter, setAll, dateFrom, comment),
        SIVClient.setMarketingSetupError,
        SIVClient.setMarketingSetupTokenCheck,
        SIVClient.setMarketingSetupMaintenanceCheck
    )
    
    // endregion

    // region setOnlineStatus
    
    fun setOnlineStatus(customerNumber: String, active: Boolean, nocache: Boolean = true): Single<SetOnlineStatusResponseEnvelope> = checkToken(
        SIVClient.setOnlineStatusRequest(customerNumber, active, nocache),
        SIVClient.setOnlineStatusError,
        SIVClient.setOnlineStatusTokenCheck,
        SIVClient.setOnlineStatusMaintenanceCheck
    )
    
    // endregion

    // region setPostboxMessageStateRead
    
    fun setPostboxMessageStateRead(customerNumber: String, messageId: String): Single<SetPostboxMessageStateResponseEnvelope> = checkToken(
        SIVClient.setPostboxMessageStateReadRequest(customerNumber, messageId),
        SIVClient.setPostboxMessageStateReadError,
        SIVClient.setPostboxMessageStateReadTokenCheck,
        SIVClient.setPostboxMessageStateReadMaintenanceCheck
    )
    
    // endregion

    // region setTemporaryDownPayment
    
    fun setTemporaryDownPayment(customerNumber: String, amountId: String, partialAmountId: String?, value: Double, nocache: Boolean = true, ignoreRestrictions: Boolean? = null): Single<SetDownPaymentResponseEnvelope> = checkToken(
        SIVClient.setTemporaryDownPaymentRequest(customerNumber, amountId, partialAmountId, value, nocache, ignoreRestrictions),
        SIVClient.setTemporaryDownPaymentError,
        SIVClient.setTemporaryDownPaymentTokenCheck,
        SIVClient.setTemporaryDownPaymentMaintenanceCheck,
        false
    )
    
    // endregion

    // region submitReading
    
    fun submitReading(customerNumber: String, meterId: String, image64: String?, imageName: String?, readings: List<CounterReading>, dateFormat: DateFormat): Single<SubmitReadingResponseEnvelope> = checkToken(
        SIVClient.submitReadingRequest(customerNumber, meterId, image64, imageName, readings, dateFormat),
        SIVClient.submitReadingError,
        SIVClient.submitReadingTokenCheck,
        SIVClient.submitReadingMaintenanceCheck,
        false
    )
    
    // endregion

    // region validateReading
    
    fun validateReading(customerNumber: String, meterId: String, image64: String?, imageName: String?, readings: List<CounterReading>, dateFormat: DateFormat): Single<ValidateReadingResponseEnvelope> = checkToken(
        SIVClient.validateReadingRequest(customerNumber, meterId, image64, imageName, readings, dateFormat),
        SIVClient.validateReadingError,
        SIVClient.validateReadingTokenCheck,
        SIVClient.validateReadingMaintenanceCheck
    )
    
    // endregion

    // region Encryption/decryption
    private fun encrypt(value: String): String {
        val cryptographyManager = (AppHelpers.getAppInstance() as ApplicationImpl).mCryptographyManager
        val cipherEncrypt = Cipher.getInstance("AES/GCM/NoPadding")
        cipherEncrypt.init(Cipher.ENCRYPT_MODE, CryptographyManager.getSecretKey(), CryptographyManager.parameterSpec)
        val encrypted = cryptographyManager.encryptString(value, cipherEncrypt)
        val encryptedString = encrypted?.ciphertext?.let { byteToString(it) }
        return encryptedString ?: ""
    }

    private fun byteToString(byteArray: ByteArray): String {
        val byteToString = StringBuilder()
        for (item in byteArray)
            byteToString.append("$item" + ",")
        return byteToString.toString()
    }

    private fun decrypt(value: String?): String {
        // A null input, or a null result from decryptToString, gives "".
        if (value != null) {
            val cryptographyManager = (AppHelpers.getAppInstance() as ApplicationImpl).mCryptographyManager
            // A new Cipher is created per call, since Cipher instances hold state and are not safe
            // to share between threads. The key and parameter spec come from CryptographyManager,
            // so only values encrypted with that same key and those parameters decrypt.
            val cipherDecrypt = Cipher.getInstance("AES/GCM/NoPadding")
            cipherDecrypt.init(Cipher.DECRYPT_MODE, CryptographyManager.getSecretKey(), CryptographyManager.parameterSpec)
            val decrypted = cryptographyManager.decryptToString(stringToByte(value), cipherDecrypt)
            if (decrypted != null) {
                return decrypted
            }
        }
        return ""
    }

    private fun stringToByte(string: String): ByteArray {
        // Input is comma-separated signed byte values; for example, "-1,16,127" gives [-1, 16,
        // 127]. An empty element or a value outside -128..127 throws NumberFormatException, which
        // decrypt does not catch.
        val split = string.split(",")
        return split.map { it.toByte() }.toByteArray()
    }
    // endregion

    // region Clients creation

    class SIVClientException(val function: String) : Exception()

    /**
     * checkToken never retries this exception. The dates are optional and stay null when not
     * given.
     */
    class SIVMaintenanceException(val function: String, val startDate: Date? = null, val endDate: Date? = null) : Exception()

    /**
     * The reified T lets T::class.java resolve the requested service interface. Unlike
     * createClient, this touches neither the credentials nor CURRENT_BASE_URL. The default timeout
     * is 10 * 60 = 600 seconds.
     */
    inline fun <reified T : SIVService> createRetrofitClient(url: String, log: Boolean, interceptor: Interceptor?, fakeResponseInterceptor: Interceptor?, timeoutSec: Int = 10 * 60): T {
        // OkHttpClient
        val client = HttpClients.getClient(
            PreferenceProviders.getPreferenceProvider(),
            timeoutSec,
            log,
            interceptor,
            fakeResponseInterceptor,
            true,
            14
        )

        // Simple Serializer
        val serializer = Persister(RegistryStrategy(Registry().also {
            // PropertyMap is read and written through PropertyMapConverter; without this binding
            // Simple falls back to its default mapping for that class.
            it.bind(PropertyMap::class.java, PropertyMapConverter::class.java)
        }))

        // Retrofit client
        return Retrofit.Builder().apply {
            client(client)
            // url is used unchanged here. Retrofit throws if it does not end in a slash, so
            // callers must append one themselves, unlike with createClient.
            baseUrl(url)
            // Lets SIVService methods return Single, which checkToken composes with retries and
            // error mapping.
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // Request and response bodies are XML, handled by the Simple persister built above.
            addConverterFactory(SimpleXmlConverterFactory.create(serializer))
        }.build().create(T::class.java)
    }

    /**
     * Every call replaces CURRENT_BASE_URL and builds its own OkHttp and Retrofit instances. The
     * lazy TEST_CLIENT and CUSTOMER_CLIENT each call this once.
     */
    private fun createClient(url: String, log: Boolean = true, interceptor: Interceptor? = null, fakeResponseInterceptor: Interceptor? = null): SIVService {
        // Credentials still missing are taken from the environment chosen in the preferences
        if (CLIENT_LOGIN == "") {
            // The environment follows the preference, not the url argument, so building
            // TEST_CLIENT while the preference selects the customer environment fills customer
            // credentials. A missing remote value leaves the field empty, and it is looked up
            // again on the next build.
            CLIENT_LOGIN = if ((AppHelpers.getAppInstance() as ApplicationImpl).preferenceManager.usesCustomerPssClient) CUSTOMER_CLIENT_LOGIN else TEST_CLIENT_LOGIN
        }
        if (CLIENT_PASSWORD == "") {
            CLIENT_PASSWORD = if ((AppHelpers.getAppInstance() as ApplicationImpl).preferenceManager.usesCustomerPssClient) CUSTOMER_CLIENT_PASSWORD else TEST_CLIENT_PASSWORD
        }
        if (LOGIN == "") {
            LOGIN = if ((AppHelpers.getAppInstance() as ApplicationImpl).preferenceManager.usesCustomerPssClient) CUSTOMER_LOGIN else TEST_LOGIN
        }
        if (PASSWORD == "") {
            PASSWORD = if ((AppHelpers.getAppInstance() as ApplicationImpl).preferenceManager.usesCustomerPssClient) CUSTOMER_PASSWORD else TEST_PASSWORD
        }
        var baseUrl1: String = url
        if ((baseUrl1.length > 0) && (!baseUrl1.endsWith('/'))) {
            baseUrl1 = "$baseUrl1/"
        }
        // Set before the client is built. getInfo splits it to find the id segment, and loadFile
        // strips it from file URLs.
        CURRENT_BASE_URL = baseUrl1

        // OkHttpClient
        val client = HttpClients.getClient(PreferenceProviders.getPreferenceProvider(), 10 * 60, log, interceptor, fakeResponseInterceptor, true, 14)

        // Simple Serializer
        val serializer = Persister(RegistryStrategy(Registry().also {
            // Same binding as in createRetrofitClient, so PropertyMap fields parse the same way in
            // both kinds of client.
            it.bind(PropertyMap::class.java, PropertyMapConverter::class.java)
        }))

        // Retrofit client
        return Retrofit.Builder().apply {
            client(client)
            // The slash-terminated form, not the raw url argument.
            baseUrl(baseUrl1)
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(SimpleXmlConverterFactory.create(serializer))
        }.build().create(SIVService::class.java)
    }

    fun switchToTestClient() {
        // If TEST_CLIENT has not been built yet, the next line builds it and createClient
        // overwrites this value with the slash-terminated form. If it was built before, this raw
        // remote value stays and may lack the trailing slash that getInfo's segment index depends
        // on.
        CURRENT_BASE_URL = Firebase.remoteConfig.getString("test_base_url")
        // The lazy TEST_CLIENT keeps the base URL it was first built with, and a later change of
        // the remote value does not reach it.
        CURRENT_CLIENT = SIVClient.TEST_CLIENT
        // Unlike createClient, which only fills empty credentials, these assignments always
        // overwrite them. Each getter reads remote config and decrypts again.
        CLIENT_LOGIN = TEST_CLIENT_LOGIN
        CLIENT_PASSWORD = TEST_CLIENT_PASSWORD
        LOGIN = TEST_LOGIN
        PASSWORD = TEST_PASSWORD
        // The token belongs to the previous environment and is cleared.
        LOGIN_TOKEN = ""
        IS_DEBUG = false
    }

    fun switchToCustomerClient() {
        // If CUSTOMER_CLIENT has not been built yet, the next line builds it and createClient
        // overwrites this value with the slash-terminated form. Otherwise this raw remote value
        // stays as it is.
        CURRENT_BASE_URL = Firebase.remoteConfig.getString("customer_base_url")
        CURRENT_CLIENT = SIVClient.CUSTOMER_CLIENT
        // Always overwritten here with freshly decrypted customer values, regardless of what
        // createClient filled in before.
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
        // Credentials are set before createClient runs, so its fill-if-empty checks skip the
        // remote lookup. An empty argument is still replaced by the value of the environment
        // selected in the preferences.
        CLIENT_LOGIN = clientLogin
        CLIENT_PASSWORD = clientPassword
        LOGIN = login
        PASSWORD = password
        LOGIN_TOKEN = ""
        // Builds a new client on every call instead of using the lazy ones, with logging off and
        // UnitTestHttpLoggingInterceptor as the interceptor. createClient also sets
        // CURRENT_BASE_URL from url.
        CURRENT_CLIENT = createClient(url, false, UnitTestHttpLoggingInterceptor())
        // IS_DEBUG is true only after this call, and the other two switch functions reset it to
        // false.
        IS_DEBUG = true
    }

    // endregion
}
