/*
 * Declares the Retrofit contract for the app's backend. Apart from loadFile, each method POSTs its
 * request object as the body to one of a few fixed service paths and deserializes the reply into
 * an envelope type specific to that method. Many methods share a path, so the path alone never
 * identifies the operation: calls on one path differ only in the body they send and the envelope
 * they expect. Each method returns a cold Single, so nothing is sent until subscription, and each
 * new subscription sends a fresh request. loadFile instead GETs a URL supplied by the caller and
 * streams the raw body unbuffered, so the caller must read and close it.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.AddCustomerContactRequest
import at.lansarix.android.m2go.network.entities.requests.AddCustomerRequest
import at.lansarix.android.m2go.network.entities.requests.ChangeContractRequest
import at.lansarix.android.m2go.network.entities.requests.CheckTermsRequest
import at.lansarix.android.m2go.network.entities.requests.ConfirmRegistrationRequest
import at.lansarix.android.m2go.network.entities.requests.ConfirmTermsRequest
import at.lansarix.android.m2go.network.entities.requests.ConnectedCustomersRequest
import at.lansarix.android.m2go.network.entities.requests.CustomerExistsRequest
import at.lansarix.android.m2go.network.entities.requests.DeleteReadingRequest
import at.lansarix.android.m2go.network.entities.requests.GetBillInfoRequest
import at.lansarix.android.m2go.network.entities.requests.GetBillingAddressRequest
import at.lansarix.android.m2go.network.entities.requests.GetBillsRequest
import at.lansarix.android.m2go.network.entities.requests.GetBookedDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.requests.GetConsumptionRequest
import at.lansarix.android.m2go.network.entities.requests.GetContractAnnualEstimationRequest
import at.lansarix.android.m2go.network.entities.requests.GetContractInfoRequest
import at.lansarix.android.m2go.network.entities.requests.GetContractOffersRequest
import at.lansarix.android.m2go.network.entities.requests.GetContractSetupRequest
import at.lansarix.android.m2go.network.entities.requests.GetContractsRequest
import at.lansarix.android.m2go.network.entities.requests.GetCustomerContactDataRequest
import at.lansarix.android.m2go.network.entities.requests.GetCustomerDataRequest
import at.lansarix.android.m2go.network.entities.requests.GetDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.requests.GetEstimatedConsumptionRequest
import at.lansarix.android.m2go.network.entities.requests.GetLocationDataRequest
import at.lansarix.android.m2go.network.entities.requests.GetMarketingApprovalRequest
import at.lansarix.android.m2go.network.entities.requests.GetMarketingSetupRequest
import at.lansarix.android.m2go.network.entities.requests.GetMeterDataRequest
import at.lansarix.android.m2go.network.entities.requests.GetMeterReadingsRequest
import at.lansarix.android.m2go.network.entities.requests.GetPostboxMessageFilesRequest
import at.lansarix.android.m2go.network.entities.requests.GetPostboxMessagesRequest
import at.lansarix.android.m2go.network.entities.requests.GetPostboxSetupRequest
import at.lansarix.android.m2go.network.entities.requests.GetSalutationsRequest
import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.requests.GetTemporaryDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.requests.GetTermsRequest
import at.lansarix.android.m2go.network.entities.requests.LoginRequest
import at.lansarix.android.m2go.network.entities.requests.PinResendRequest
import at.lansarix.android.m2go.network.entities.requests.RegisterRequest
import at.lansarix.android.m2go.network.entities.requests.RemoveAccountRequest
import at.lansarix.android.m2go.network.entities.requests.RemoveCustomerContactRequest
import at.lansarix.android.m2go.network.entities.requests.RemoveCustomerRequest
import at.lansarix.android.m2go.network.entities.requests.ResetPasswordRequest
import at.lansarix.android.m2go.network.entities.requests.SendFeedbackRequest
import at.lansarix.android.m2go.network.entities.requests.SetBasicPaymentRequest
import at.lansarix.android.m2go.network.entities.requests.SetBillingAddressRequest
import at.lansarix.android.m2go.network.entities.requests.SetBirthdateRequest
import at.lansarix.android.m2go.network.entities.requests.SetCustomerContactRequest
import at.lansarix.android.m2go.network.entities.requests.SetDownPaymentRequest
import at.lansarix.android.m2go.network.entities.requests.SetMarketingApprovalRequest
import at.lansarix.android.m2go.network.entities.requests.SetMarketingSetupRequest
import at.lansarix.android.m2go.network.entities.requests.SetNamesRequest
import at.lansarix.android.m2go.network.entities.requests.SetOnlineStatusRequest
import at.lansarix.android.m2go.network.entities.requests.SetPasswordRequest
import at.lansarix.android.m2go.network.entities.requests.SetPasswordWithPinRequest
import at.lansarix.android.m2go.network.entities.requests.SetPostboxMessageStateRequest
import at.lansarix.android.m2go.network.entities.requests.SetUserNameRequest
import at.lansarix.android.m2go.network.entities.requests.SubmitReadingRequest
import at.lansarix.android.m2go.network.entities.requests.UserLoginRequest
import at.lansarix.android.m2go.network.entities.requests.ValidateReadingRequest
import at.lansarix.android.m2go.network.entities.requests.JaltaNexPaymentSlipsRequest
import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.DeleteReadingResponseEnvelope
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
import at.lansarix.android.m2go.network.entities.responses.LoginResponseEnvelope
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

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Applies to the whole interface, silencing the FunctionNaming inspection and unused-member
 * warnings for every declaration below, so adding endpoints here raises neither.
 */
@Suppress("FunctionNaming", "unused")
interface SIVService {
  companion object {
    const val URL_PREFIX = ""

    /**
     * Paths are relative, with no leading slash, so Retrofit resolves them against the base URL. A
     * base path of /api/ yields /api/AccountService, while /api without the trailing slash drops
     * its last segment and yields /AccountService. Seventeen methods below post here: the
     * authentication, user-setting, sub-account and terms groups.
     */
    const val ACCOUNT_SERVICE      = "AccountService"
    const val ACCOUNTING_SERVICE   = "AccountingService"
    /**
     * Shared by all seventeen endpoints in the contact and customer groups, so changing this
     * string moves every one of them at once.
     */
    const val CUSTOMER_SERVICE     = "CustomerService"
    /**
     * Target of five of the six methods in the contract group; getContractInfo posts to
     * DASHBOARD_SERVICE instead.
     */
    const val CONTRACT_SERVICE     = "ContractService"
    /**
     * All six meter methods, from setup through reading deletion, post to this path.
     */
    const val METER_SERVICE        = "MeterService"
    /**
     * Target of getBillInfo and getContractInfo, which therefore share one path and are told apart
     * only by their request and envelope types.
     */
    const val DASHBOARD_SERVICE    = "DashboardService"
    /**
     * The four billing methods (setup, bills, estimated consumptions, consumption) post here.
     */
    const val BILLING_SERVICE      = "BillingService"
    /**
     * What goes on the wire is the string value, not the constant's name: the six down-payment
     * methods post to this value. Renaming the constant changes nothing for the server, while
     * editing the string moves all six calls.
     */
    const val DOWN_PAYMENT_SERVICE = "PaymentService"
    /**
     * The four postbox methods post here.
     */
    const val POSTBOX_SERVICE      = "PostboxService"
    /**
     * The global setup, feedback and location calls post here.
     */
    const val GLOBAL_SERVICE       = "GlobalService"

    /**
     * Only login uses this path, which keeps it apart from customerLogin; that call posts a
     * UserLoginRequest to ACCOUNT_SERVICE and expects a different envelope type.
     */
    const val DEFAULT_SERVICE      = "DefaultServiceHandler"
  }

  ////////////////////////////////////
  // AccountService: Authentication //
  ////////////////////////////////////
  @POST(ACCOUNT_SERVICE)
  fun customerLogin(@Body loginRequest: UserLoginRequest): Single<UserLoginResponseEnvelope>
  /**
   * As with every method here, the Single emits the deserialized envelope on a 2xx reply and fails
   * with an HttpException on other status codes. Any outcome the server reports inside a 2xx
   * envelope is therefore not turned into an error by this layer and must be checked by the
   * caller.
   */
  @POST(ACCOUNT_SERVICE)
  fun register(@Body registerRequest: RegisterRequest): Single<RegisterResponseEnvelope>
  /**
   * Only the declared type ConfirmRegistrationRequest decides what is serialized; the parameter
   * name registerRequest has no effect on the request.
   */
  @POST(ACCOUNT_SERVICE)
  fun confirmRegistration(@Body registerRequest: ConfirmRegistrationRequest): Single<ConfirmRegistrationResponseEnvelope>
  /**
   * Posts to the same path as the login and registration calls, so the ResetPasswordRequest body
   * is the only thing that sets this call apart on the wire.
   */
  @POST(ACCOUNT_SERVICE)
  fun resetPassword(@Body resetRequest: ResetPasswordRequest): Single<ResetPasswordResponseEnvelope>
  /**
   * The body is a PinResendRequest despite the parameter name resetRequest, and the reply is read
   * as PinResendResponseEnvelope, not as the reset-password envelope.
   */
  @POST(ACCOUNT_SERVICE)
  fun resendPin(@Body resetRequest: PinResendRequest): Single<PinResendResponseEnvelope>
  /**
   * setPassword and the next method use distinct request and envelope types on one path, so
   * passing the wrong request class sends a different body to the same URL.
   */
  @POST(ACCOUNT_SERVICE)
  fun setPassword(@Body setRequest: SetPasswordRequest): Single<SetPasswordResponseEnvelope>
  /**
   * Declared separately from setPassword; the converter picks the serialization from
   * SetPasswordWithPinRequest, so the two calls cannot share a request object.
   */
  @POST(ACCOUNT_SERVICE)
  fun setPasswordWithPin(@Body setRequest: SetPasswordWithPinRequest): Single<SetPasswordWithPinResponseEnvelope>

  /////////////////////////////////
  // AccountService: UserSetting //
  /////////////////////////////////
  @POST(ACCOUNT_SERVICE)
  fun getAccountSetup(@Body setupRequest: GetSetupRequest): Single<GetSetupResponseEnvelope>
  /**
   * The user-setting calls share ACCOUNT_SERVICE with authentication; only the body distinguishes
   * setUserName from its neighbours.
   */
  @POST(ACCOUNT_SERVICE)
  fun setUserName(@Body setRequest: SetUserNameRequest): Single<SetUserNameResponseEnvelope>
  /**
   * Returns a Single that sends once per subscription, so subscribing twice sends the status
   * change twice.
   */
  @POST(ACCOUNT_SERVICE)
  fun setOnlineStatus(@Body setRequest: SetOnlineStatusRequest): Single<SetOnlineStatusResponseEnvelope>
  /**
   * Single is cold, so resubscribing after an error, for example through a retry operator, sends
   * the removal request again rather than replaying the first result.
   */
  @POST(ACCOUNT_SERVICE)
  fun removeAccount(@Body accountRequest: RemoveAccountRequest): Single<RemoveAccountResponseEnvelope>

  ////////////////////////////////
  // AccountService: SubAccount //
  ////////////////////////////////
  @POST(ACCOUNT_SERVICE)
  fun addSubCustomer(@Body addCustomerRequest: AddCustomerRequest): Single<AddCustomerResponseEnvelope>
  /**
   * Fetches the connected customers with the same request-per-subscription behaviour; results are
   * not cached by this interface.
   */
  @POST(ACCOUNT_SERVICE)
  fun getConnectedCustomers(@Body getCustomersRequest: ConnectedCustomersRequest): Single<ConnectedCustomersResponseEnvelope>
  /**
   * Paired with addSubCustomer above on the same path; each subscription sends a separate removal
   * request.
   */
  @POST(ACCOUNT_SERVICE)
  fun removeSubCustomer(@Body removeCustomerRequest: RemoveCustomerRequest): Single<RemoveCustomerResponseEnvelope>

  ////////////////////////////
  // AccountService: Terms  //
  ////////////////////////////
  @POST(ACCOUNT_SERVICE)
  fun checkTerms(@Body checkTermsRequest: CheckTermsRequest): Single<CheckTermsResponseEnvelope>
  /**
   * checkTerms and confirmTerms are independent calls; nothing here enforces that one runs before
   * the other, so any order is up to the caller.
   */
  @POST(ACCOUNT_SERVICE)
  fun confirmTerms(@Body confirmTermsRequest: ConfirmTermsRequest): Single<ConfirmTermsResponseEnvelope>
  /**
   * The terms content comes back as GetTermsResponseEnvelope from the same account path as the
   * check and confirm calls.
   */
  @POST(ACCOUNT_SERVICE)
  fun getTerms(@Body getTermsRequest: GetTermsRequest): Single<GetTermsResponseEnvelope>

  ////////////////////////////////
  // BillingService: Billing    //
  ////////////////////////////////
  @POST(BILLING_SERVICE)
  fun getBillingSetup(@Body getSetupRequest: GetSetupRequest): Single<GetBillingSetupResponseEnvelope>
  /**
   * Shares BILLING_SERVICE with the setup call above it; GetBillsRequest and
   * GetBillsResponseEnvelope are what select this operation.
   */
  @POST(BILLING_SERVICE)
  fun getBills(@Body getBillsRequest: GetBillsRequest): Single<GetBillsResponseEnvelope>
  /**
   * The request type is singular (GetEstimatedConsumptionRequest) while the envelope is plural
   * (GetEstimatedConsumptionsResponseEnvelope); the imports above must match these exact names.
   */
  @POST(BILLING_SERVICE)
  fun getEstimatedConsumptions(@Body getEstimatedRequest: GetEstimatedConsumptionRequest): Single<GetEstimatedConsumptionsResponseEnvelope>
  /**
   * A separate endpoint from the estimated consumptions above, with its own request and envelope
   * pair on the same billing path.
   */
  @POST(BILLING_SERVICE)
  fun getConsumption(@Body getConsumptionRequest: GetConsumptionRequest): Single<GetConsumptionResponseEnvelope>

  ////////////////////////////
  // DashboardService: Info //
  ////////////////////////////
  @POST(DASHBOARD_SERVICE)
  fun getBillInfo(@Body getInfoRequest: GetBillInfoRequest): Single<GetBillInfoResponseEnvelope>

  ////////////////////////////
  // ContractService: Info  //
  ////////////////////////////
  @POST(CONTRACT_SERVICE)
  fun getContractSetup(@Body getSetupRequest: GetContractSetupRequest): Single<GetContractSetupResponseEnvelope>
  /**
   * Posts to CONTRACT_SERVICE like its neighbours except getContractInfo; the contract list
   * arrives as GetContractsResponseEnvelope.
   */
  @POST(CONTRACT_SERVICE)
  fun getContracts(@Body getContractsRequest: GetContractsRequest): Single<GetContractsResponseEnvelope>
  /**
   * Although listed under the contract group, this posts to DASHBOARD_SERVICE, the same path as
   * getBillInfo. Moving the declaration between groups does not change its endpoint; only the
   * constant in the annotation does.
   */
  @POST(DASHBOARD_SERVICE)
  fun getContractInfo(@Body getInfoRequest: GetContractInfoRequest): Single<GetContractInfoResponseEnvelope>
  /**
   * Offers and the annual estimation below are separate calls; combining their results is left to
   * the caller.
   */
  @POST(CONTRACT_SERVICE)
  fun getContractOffers(@Body getOffersRequest: GetContractOffersRequest): Single<GetContractOffersResponseEnvelope>
  /**
   * Returns the annual estimation as its own envelope type on the contract path.
   */
  @POST(CONTRACT_SERVICE)
  fun getContractAnnualEstimation(@Body getAnnualRequest: GetContractAnnualEstimationRequest): Single<GetContractAnnualEstimationResponseEnvelope>
  /**
   * The parameter is named getSetupRequest, but the body sent is whatever ChangeContractRequest is
   * passed, and the reply is parsed as ChangeContractResponseEnvelope.
   */
  @POST(CONTRACT_SERVICE)
  fun changeContract(@Body getSetupRequest: ChangeContractRequest): Single<ChangeContractResponseEnvelope>

  /////////////////////////////
  // CustomerService: Contact //
  /////////////////////////////
  @POST(CUSTOMER_SERVICE)
  fun getCustomerContacts(@Body getContactDataRequest: GetCustomerContactDataRequest): Single<GetContactDataResponseEnvelope>
  /**
   * The add, set and remove contact calls all share CUSTOMER_SERVICE; the request class alone
   * selects which change the server receives.
   */
  @POST(CUSTOMER_SERVICE)
  fun addCustomerContact(@Body addContactRequest: AddCustomerContactRequest): Single<AddCustomerContactResponseEnvelope>
  /**
   * Sends a SetCustomerContactRequest; because Single is cold, the update is not sent until
   * someone subscribes.
   */
  @POST(CUSTOMER_SERVICE)
  fun setCustomerContact(@Body setContactRequest: SetCustomerContactRequest): Single<SetCustomerContactResponseEnvelope>
  /**
   * Only the request class distinguishes removal from add and set on this shared path.
   */
  @POST(CUSTOMER_SERVICE)
  fun removeCustomerContact(@Body removeContactRequest: RemoveCustomerContactRequest): Single<RemoveCustomerContactResponseEnvelope>
  @POST(CUSTOMER_SERVICE)
  fun getMarketingSetup(@Body setContactRequest: GetMarketingSetupRequest): Single<GetMarketingSetupResponseEnvelope>
  /**
   * The body is a SetMarketingSetupRequest regardless of the parameter name addContactRequest.
   */
  @POST(CUSTOMER_SERVICE)
  fun setMarketingSetup(@Body addContactRequest: SetMarketingSetupRequest): Single<SetMarketingSetupResponseEnvelope>
  /**
   * Salutations come back as GetSalutationsResponseEnvelope; the parameter name
   * removeContactRequest has no effect on what is sent.
   */
  @POST(CUSTOMER_SERVICE)
  fun getSalutations(@Body removeContactRequest: GetSalutationsRequest): Single<GetSalutationsResponseEnvelope>
  /**
   * The check result is read from the envelope; a 2xx reply emits it whatever its content, so a
   * negative answer is not an error here.
   */
  @POST(CUSTOMER_SERVICE)
  fun customerExists(@Body customerExistsRequest: CustomerExistsRequest): Single<CustomerExistsResponseEnvelope>

  ////////////////////////////////
  // CustomerService: Customer  //
  ////////////////////////////////
  @POST(CUSTOMER_SERVICE)
  fun getCustomerSetup(@Body setupRequest: GetSetupRequest): Single<GetCustomerSetupResponseEnvelope>
  /**
   * Shares CUSTOMER_SERVICE with the contact group, so sixteen other calls post to this same path.
   */
  @POST(CUSTOMER_SERVICE)
  fun getCustomerData(@Body getCustomerDataRequest: GetCustomerDataRequest): Single<GetCustomerDataResponseEnvelope>
  /**
   * Names, birthdate and billing address are each set by a separate request, so a form that
   * changes several fields needs one subscription per call.
   */
  @POST(CUSTOMER_SERVICE)
  fun setNames(@Body setNamesRequest: SetNamesRequest): Single<SetNamesResponseEnvelope>
  /**
   * The method is setBirthday, but its request and envelope types use Birthdate; callers and
   * imports must use these exact names.
   */
  @POST(CUSTOMER_SERVICE)
  fun setBirthday(@Body setBirthdayRequest: SetBirthdateRequest): Single<SetBirthdateResponseEnvelope>
  /**
   * Sets the billing address; getBillingAddress below reads it back through a separate call.
   */
  @POST(CUSTOMER_SERVICE)
  fun setBillingAddress(@Body setBillingRequest: SetBillingAddressRequest): Single<SetBillingAddressResponseEnvelope>
  /**
   * Its own request type, GetBillingAddressRequest, on the shared customer path.
   */
  @POST(CUSTOMER_SERVICE)
  fun getBillingAddress(@Body getBillingRequest: GetBillingAddressRequest): Single<GetBillingAddressResponseEnvelope>
  /**
   * Sends SetBasicPaymentRequest to CUSTOMER_SERVICE, not to the down-payment path.
   */
  @POST(CUSTOMER_SERVICE)
  fun setBasicPayment(@Body setPaymentRequest: SetBasicPaymentRequest): Single<SetBasicPaymentResponseEnvelope>
  /**
   * Marketing approval is read and written through this pair, separately from the marketing setup
   * calls in the contact group.
   */
  @POST(CUSTOMER_SERVICE)
  fun getMarketingApproval(@Body getApprovalRequest: GetMarketingApprovalRequest): Single<GetMarketingApprovalResponseEnvelope>
  /**
   * Each subscription sends the approval change again, so a retry re-sends the same request body.
   */
  @POST(CUSTOMER_SERVICE)
  fun setMarketingApproval(@Body setApprovalRequest: SetMarketingApprovalRequest): Single<SetMarketingApprovalResponseEnvelope>

  //////////////////////////////
  // DownPaymentService: All  //
  //////////////////////////////
  @POST(DOWN_PAYMENT_SERVICE)
  fun getDownPaymentSetup(@Body getSetupRequest: GetSetupRequest): Single<GetDownPaymentSetupResponseEnvelope>
  /**
   * All down-payment calls post to the path held in DOWN_PAYMENT_SERVICE.
   */
  @POST(DOWN_PAYMENT_SERVICE)
  fun getDownPayments(@Body getPaymentsRequest: GetDownPaymentsRequest): Single<GetDownPaymentsResponseEnvelope>
  /**
   * The temporary down payments use a distinct request and envelope from getDownPayments above.
   */
  @POST(DOWN_PAYMENT_SERVICE)
  fun getTemporaryDownPayments(@Body getTempPaymentsRequest: GetTemporaryDownPaymentsRequest): Single<GetTemporaryDownPaymentsResponseEnvelope>
  /**
   * Sends the change in a SetDownPaymentRequest; its result arrives in
   * SetDownPaymentResponseEnvelope.
   */
  @POST(DOWN_PAYMENT_SERVICE)
  fun setDownPayment(@Body setPaymentRequest: SetDownPaymentRequest): Single<SetDownPaymentResponseEnvelope>
  /**
   * A further read next to getDownPayments and getTemporaryDownPayments, with its own request and
   * envelope pair.
   */
  @POST(DOWN_PAYMENT_SERVICE)
  fun getBookedDownPayments(@Body getPaymentsRequest: GetBookedDownPaymentsRequest): Single<GetBookedDownPaymentsResponseEnvelope>
  /**
   * Sends JaltaNexPaymentSlipsRequest on the down-payment path; the name is used as it stands in
   * both the request and envelope types.
   */
  @POST(DOWN_PAYMENT_SERVICE)
  fun getJaltaNexPaymentSlips(@Body getSlipsRequest: JaltaNexPaymentSlipsRequest): Single<JaltaNexPaymentSlipsResponseEnvelope>

  //////////////////////////
  // GlobalService: All  ///
  //////////////////////////
  @POST(GLOBAL_SERVICE)
  fun getGlobalSetup(@Body getSetupRequest: GetSetupRequest): Single<GetGlobalSetupResponseEnvelope>
  /**
   * The feedback submission shares GLOBAL_SERVICE with the global setup and location calls.
   */
  @POST(GLOBAL_SERVICE)
  fun sendFeedback(@Body feedbackRequest: SendFeedbackRequest): Single<SendFeedbackResponseEnvelope>
  /**
   * The parameter name getAnnualRequest has no effect; the body is the GetLocationDataRequest
   * passed in.
   */
  @POST(GLOBAL_SERVICE)
  fun getLocationData(@Body getAnnualRequest: GetLocationDataRequest): Single<GetLocationDataResponseEnvelope>

  //////////////////////////
  // MeterService: All  ///
  //////////////////////////
  @POST(METER_SERVICE)
  fun getMeterSetup(@Body getSetupRequest: GetSetupRequest): Single<GetMeterSetupResponseEnvelope>
  /**
   * As with getLocationData, the parameter name getAnnualRequest does not influence the request,
   * which is built from the GetMeterDataRequest type.
   */
  @POST(METER_SERVICE)
  fun getMeterData(@Body getAnnualRequest: GetMeterDataRequest): Single<GetMeterDataResponseEnvelope>
  /**
   * Readings come back deserialized in GetMeterReadingsResponseEnvelope.
   */
  @POST(METER_SERVICE)
  fun getMeterReadings(@Body getReadingsRequest: GetMeterReadingsRequest): Single<GetMeterReadingsResponseEnvelope>
  /**
   * submitReading and validateReading are separate calls; nothing in this interface chains them,
   * so any order between validating and submitting is the caller's responsibility.
   */
  @POST(METER_SERVICE)
  fun submitReading(@Body submitReadingRequest: SubmitReadingRequest): Single<SubmitReadingResponseEnvelope>
  /**
   * Validation returns its own envelope type; a 2xx reply emits it even when the content reports a
   * rejected reading.
   */
  @POST(METER_SERVICE)
  fun validateReading(@Body validateReadingRequest: ValidateReadingRequest): Single<ValidateReadingResponseEnvelope>
  /**
   * A resubscription, for example through a retry operator, sends the deletion request again.
   */
  @POST(METER_SERVICE)
  fun deleteReading(@Body deleteReadingRequest: DeleteReadingRequest): Single<DeleteReadingResponseEnvelope>

  //////////////////////////
  // PostboxService: All  //
  //////////////////////////
  @POST(POSTBOX_SERVICE)
  fun getPostboxSetup(@Body getSetupRequest: GetPostboxSetupRequest): Single<GetPostboxSetupResponseEnvelope>
  /**
   * Unlike most groups, the postbox setup uses its own GetPostboxSetupRequest instead of the
   * shared GetSetupRequest.
   */
  @POST(POSTBOX_SERVICE)
  fun getPostboxMessages(@Body getMessagesRequest: GetPostboxMessagesRequest): Single<GetPostboxMessagesResponseEnvelope>
  /**
   * Returns a deserialized envelope, unlike loadFile, which hands back the raw body without
   * buffering it.
   */
  @POST(POSTBOX_SERVICE)
  fun getPostboxMessageFiles(@Body getFilesRequest: GetPostboxMessageFilesRequest): Single<GetPostboxMessageFilesResponseEnvelope>
  /**
   * Sends the state change for postbox messages; the reply is parsed as
   * SetPostboxMessageStateResponseEnvelope.
   */
  @POST(POSTBOX_SERVICE)
  fun setPostboxMessageState(@Body setStateRequest: SetPostboxMessageStateRequest): Single<SetPostboxMessageStateResponseEnvelope>

  //////////////////////
  // Default Handler ///
  //////////////////////
  @POST(DEFAULT_SERVICE)
  fun login(@Body globalLoginRequest: LoginRequest): Single<LoginResponseEnvelope>

  ////////////////////////////
  // Other endpoints       ///
  ////////////////////////////
  @GET
  @Streaming
  fun loadFile(@Url fileName: String): Single<ResponseBody>
}
