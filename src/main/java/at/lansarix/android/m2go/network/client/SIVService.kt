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

import retrofit2.http.Body as a_2
import retrofit2.http.GET as f
import retrofit2.http.POST as o_2
import retrofit2.http.Streaming as w_2
import retrofit2.http.Url as y_2

/**
 * The suppression covers every member of this interface, so an endpoint with no caller or a name
 * outside the naming rule raises no warning here.
 */
@Suppress("FunctionNaming", "unused")
interface SIVService {
  /**
   * These are const vals because annotation arguments must be compile-time constants. Each string
   * value is what the annotations below carry, so its spelling must match the server exactly.
   * Renaming a constant is harmless; editing its string changes every call in that group.
   */
  companion object {
    const val URL_PREFIX = ""

    /**
     * Every method in a group carries the same one of these values, so the value alone does not
     * tell the operations apart; what differs between them is the request type and the response
     * envelope.
     */
    const val ACCOUNT_SERVICE      = "AccountService"
    const val ACCOUNTING_SERVICE   = "AccountingService"
    const val CUSTOMER_SERVICE     = "CustomerService"
    const val CONTRACT_SERVICE     = "ContractService"
    const val METER_SERVICE        = "MeterService"
    const val DASHBOARD_SERVICE    = "DashboardService"
    const val BILLING_SERVICE      = "BillingService"
    /**
     * The constant's name and its value differ: calls tagged DOWN_PAYMENT_SERVICE carry
     * "PaymentService". Aligning the string with the name would change what those calls send.
     */
    const val DOWN_PAYMENT_SERVICE = "PaymentService"
    const val POSTBOX_SERVICE      = "PostboxService"
    const val GLOBAL_SERVICE       = "GlobalService"

    /**
     * In this interface only login carries this value. customerLogin takes a different request
     * type, UserLoginRequest, and is tagged ACCOUNT_SERVICE, so the two cannot be swapped.
     */
    const val DEFAULT_SERVICE      = "DefaultServiceHandler"
  }

  ////////////////////////////////////
  // AccountService: Authentication //
  ////////////////////////////////////
  @o_2(ACCOUNT_SERVICE)
  fun customerLogin(@a_2 loginRequest: UserLoginRequest): Single<UserLoginResponseEnvelope>
  /**
   * Like every call here, this returns a Single: exactly one response envelope or one error, never
   * a stream of values.
   */
  @o_2(ACCOUNT_SERVICE)
  fun register(@a_2 registerRequest: RegisterRequest): Single<RegisterResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun confirmRegistration(@a_2 registerRequest: ConfirmRegistrationRequest): Single<ConfirmRegistrationResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun resetPassword(@a_2 resetRequest: ResetPasswordRequest): Single<ResetPasswordResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun resendPin(@a_2 resetRequest: PinResendRequest): Single<PinResendResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun setPassword(@a_2 setRequest: SetPasswordRequest): Single<SetPasswordResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun setPasswordWithPin(@a_2 setRequest: SetPasswordWithPinRequest): Single<SetPasswordWithPinResponseEnvelope>

  /////////////////////////////////
  // AccountService: UserSetting //
  /////////////////////////////////
  @o_2(ACCOUNT_SERVICE)
  fun getAccountSetup(@a_2 setupRequest: GetSetupRequest): Single<GetSetupResponseEnvelope>
  /**
   * getAccountSetup above takes GetSetupRequest. The billing, customer, down-payment, global and
   * meter setup calls take that same type and differ only in the annotation value and the response
   * envelope, so a field added to GetSetupRequest goes out with all six.
   */
  @o_2(ACCOUNT_SERVICE)
  fun setUserName(@a_2 setRequest: SetUserNameRequest): Single<SetUserNameResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun setOnlineStatus(@a_2 setRequest: SetOnlineStatusRequest): Single<SetOnlineStatusResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun removeAccount(@a_2 accountRequest: RemoveAccountRequest): Single<RemoveAccountResponseEnvelope>

  ////////////////////////////////
  // AccountService: SubAccount //
  ////////////////////////////////
  @o_2(ACCOUNT_SERVICE)
  fun addSubCustomer(@a_2 addCustomerRequest: AddCustomerRequest): Single<AddCustomerResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun getConnectedCustomers(@a_2 getCustomersRequest: ConnectedCustomersRequest): Single<ConnectedCustomersResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun removeSubCustomer(@a_2 removeCustomerRequest: RemoveCustomerRequest): Single<RemoveCustomerResponseEnvelope>

  ////////////////////////////
  // AccountService: Terms  //
  ////////////////////////////
  @o_2(ACCOUNT_SERVICE)
  fun checkTerms(@a_2 checkTermsRequest: CheckTermsRequest): Single<CheckTermsResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun confirmTerms(@a_2 confirmTermsRequest: ConfirmTermsRequest): Single<ConfirmTermsResponseEnvelope>
  @o_2(ACCOUNT_SERVICE)
  fun getTerms(@a_2 getTermsRequest: GetTermsRequest): Single<GetTermsResponseEnvelope>

  ////////////////////////////////
  // BillingService: Billing    //
  ////////////////////////////////
  @o_2(BILLING_SERVICE)
  fun getBillingSetup(@a_2 getSetupRequest: GetSetupRequest): Single<GetBillingSetupResponseEnvelope>
  @o_2(BILLING_SERVICE)
  fun getBills(@a_2 getBillsRequest: GetBillsRequest): Single<GetBillsResponseEnvelope>
  @o_2(BILLING_SERVICE)
  fun getEstimatedConsumptions(@a_2 getEstimatedRequest: GetEstimatedConsumptionRequest): Single<GetEstimatedConsumptionsResponseEnvelope>
  @o_2(BILLING_SERVICE)
  fun getConsumption(@a_2 getConsumptionRequest: GetConsumptionRequest): Single<GetConsumptionResponseEnvelope>

  ////////////////////////////
  // DashboardService: Info //
  ////////////////////////////
  @o_2(DASHBOARD_SERVICE)
  fun getBillInfo(@a_2 getInfoRequest: GetBillInfoRequest): Single<GetBillInfoResponseEnvelope>

  ////////////////////////////
  // ContractService: Info  //
  ////////////////////////////
  @o_2(CONTRACT_SERVICE)
  fun getContractSetup(@a_2 getSetupRequest: GetContractSetupRequest): Single<GetContractSetupResponseEnvelope>
  @o_2(CONTRACT_SERVICE)
  fun getContracts(@a_2 getContractsRequest: GetContractsRequest): Single<GetContractsResponseEnvelope>
  /**
   * Listed with the contract calls but tagged DASHBOARD_SERVICE, the same as getBillInfo. The
   * annotation value, not this grouping, decides which service the call names, so moving the
   * method between sections changes nothing on the wire.
   */
  @o_2(DASHBOARD_SERVICE)
  fun getContractInfo(@a_2 getInfoRequest: GetContractInfoRequest): Single<GetContractInfoResponseEnvelope>
  @o_2(CONTRACT_SERVICE)
  fun getContractOffers(@a_2 getOffersRequest: GetContractOffersRequest): Single<GetContractOffersResponseEnvelope>
  @o_2(CONTRACT_SERVICE)
  fun getContractAnnualEstimation(@a_2 getAnnualRequest: GetContractAnnualEstimationRequest): Single<GetContractAnnualEstimationResponseEnvelope>
  @o_2(CONTRACT_SERVICE)
  fun changeContract(@a_2 getSetupRequest: ChangeContractRequest): Single<ChangeContractResponseEnvelope>

  /////////////////////////////
  // CustomerService: Contact //
  /////////////////////////////
  @o_2(CUSTOMER_SERVICE)
  fun getCustomerContacts(@a_2 getContactDataRequest: GetCustomerContactDataRequest): Single<GetContactDataResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun addCustomerContact(@a_2 addContactRequest: AddCustomerContactRequest): Single<AddCustomerContactResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setCustomerContact(@a_2 setContactRequest: SetCustomerContactRequest): Single<SetCustomerContactResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun removeCustomerContact(@a_2 removeContactRequest: RemoveCustomerContactRequest): Single<RemoveCustomerContactResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun getMarketingSetup(@a_2 setContactRequest: GetMarketingSetupRequest): Single<GetMarketingSetupResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setMarketingSetup(@a_2 addContactRequest: SetMarketingSetupRequest): Single<SetMarketingSetupResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun getSalutations(@a_2 removeContactRequest: GetSalutationsRequest): Single<GetSalutationsResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun customerExists(@a_2 customerExistsRequest: CustomerExistsRequest): Single<CustomerExistsResponseEnvelope>

  ////////////////////////////////
  // CustomerService: Customer  //
  ////////////////////////////////
  @o_2(CUSTOMER_SERVICE)
  fun getCustomerSetup(@a_2 setupRequest: GetSetupRequest): Single<GetCustomerSetupResponseEnvelope>
  /**
   * getCustomerSetup above uses the shared GetSetupRequest, while the calls from here on each take
   * their own request type.
   */
  @o_2(CUSTOMER_SERVICE)
  fun getCustomerData(@a_2 getCustomerDataRequest: GetCustomerDataRequest): Single<GetCustomerDataResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setNames(@a_2 setNamesRequest: SetNamesRequest): Single<SetNamesResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setBirthday(@a_2 setBirthdayRequest: SetBirthdateRequest): Single<SetBirthdateResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setBillingAddress(@a_2 setBillingRequest: SetBillingAddressRequest): Single<SetBillingAddressResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun getBillingAddress(@a_2 getBillingRequest: GetBillingAddressRequest): Single<GetBillingAddressResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setBasicPayment(@a_2 setPaymentRequest: SetBasicPaymentRequest): Single<SetBasicPaymentResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun getMarketingApproval(@a_2 getApprovalRequest: GetMarketingApprovalRequest): Single<GetMarketingApprovalResponseEnvelope>
  @o_2(CUSTOMER_SERVICE)
  fun setMarketingApproval(@a_2 setApprovalRequest: SetMarketingApprovalRequest): Single<SetMarketingApprovalResponseEnvelope>

  //////////////////////////////
  // DownPaymentService: All  //
  //////////////////////////////
  @o_2(DOWN_PAYMENT_SERVICE)
  fun getDownPaymentSetup(@a_2 getSetupRequest: GetSetupRequest): Single<GetDownPaymentSetupResponseEnvelope>
  /**
   * getDownPaymentSetup above uses the shared GetSetupRequest and returns its own envelope type.
   * Requesting a different setup envelope with the same request changes only how the reply is
   * parsed, not what is sent.
   */
  @o_2(DOWN_PAYMENT_SERVICE)
  fun getDownPayments(@a_2 getPaymentsRequest: GetDownPaymentsRequest): Single<GetDownPaymentsResponseEnvelope>
  @o_2(DOWN_PAYMENT_SERVICE)
  fun getTemporaryDownPayments(@a_2 getTempPaymentsRequest: GetTemporaryDownPaymentsRequest): Single<GetTemporaryDownPaymentsResponseEnvelope>
  @o_2(DOWN_PAYMENT_SERVICE)
  fun setDownPayment(@a_2 setPaymentRequest: SetDownPaymentRequest): Single<SetDownPaymentResponseEnvelope>
  @o_2(DOWN_PAYMENT_SERVICE)
  fun getBookedDownPayments(@a_2 getPaymentsRequest: GetBookedDownPaymentsRequest): Single<GetBookedDownPaymentsResponseEnvelope>
  @o_2(DOWN_PAYMENT_SERVICE)
  fun getJaltaNexPaymentSlips(@a_2 getSlipsRequest: JaltaNexPaymentSlipsRequest): Single<JaltaNexPaymentSlipsResponseEnvelope>

  //////////////////////////
  // GlobalService: All  ///
  //////////////////////////
  @o_2(GLOBAL_SERVICE)
  fun getGlobalSetup(@a_2 getSetupRequest: GetSetupRequest): Single<GetGlobalSetupResponseEnvelope>
  @o_2(GLOBAL_SERVICE)
  fun sendFeedback(@a_2 feedbackRequest: SendFeedbackRequest): Single<SendFeedbackResponseEnvelope>
  @o_2(GLOBAL_SERVICE)
  fun getLocationData(@a_2 getAnnualRequest: GetLocationDataRequest): Single<GetLocationDataResponseEnvelope>

  //////////////////////////
  // MeterService: All  ///
  //////////////////////////
  @o_2(METER_SERVICE)
  fun getMeterSetup(@a_2 getSetupRequest: GetSetupRequest): Single<GetMeterSetupResponseEnvelope>
  @o_2(METER_SERVICE)
  fun getMeterData(@a_2 getAnnualRequest: GetMeterDataRequest): Single<GetMeterDataResponseEnvelope>
  @o_2(METER_SERVICE)
  fun getMeterReadings(@a_2 getReadingsRequest: GetMeterReadingsRequest): Single<GetMeterReadingsResponseEnvelope>
  @o_2(METER_SERVICE)
  fun submitReading(@a_2 submitReadingRequest: SubmitReadingRequest): Single<SubmitReadingResponseEnvelope>
  @o_2(METER_SERVICE)
  fun validateReading(@a_2 validateReadingRequest: ValidateReadingRequest): Single<ValidateReadingResponseEnvelope>
  @o_2(METER_SERVICE)
  fun deleteReading(@a_2 deleteReadingRequest: DeleteReadingRequest): Single<DeleteReadingResponseEnvelope>

  //////////////////////////
  // PostboxService: All  //
  //////////////////////////
  @o_2(POSTBOX_SERVICE)
  fun getPostboxSetup(@a_2 getSetupRequest: GetPostboxSetupRequest): Single<GetPostboxSetupResponseEnvelope>
  /**
   * Unlike the account, billing, customer, down-payment, global and meter setup calls,
   * getPostboxSetup above takes its own GetPostboxSetupRequest, as getContractSetup takes
   * GetContractSetupRequest. Switching either to GetSetupRequest would change the body that is
   * sent.
   */
  @o_2(POSTBOX_SERVICE)
  fun getPostboxMessages(@a_2 getMessagesRequest: GetPostboxMessagesRequest): Single<GetPostboxMessagesResponseEnvelope>
  @o_2(POSTBOX_SERVICE)
  fun getPostboxMessageFiles(@a_2 getFilesRequest: GetPostboxMessageFilesRequest): Single<GetPostboxMessageFilesResponseEnvelope>
  @o_2(POSTBOX_SERVICE)
  fun setPostboxMessageState(@a_2 setStateRequest: SetPostboxMessageStateRequest): Single<SetPostboxMessageStateResponseEnvelope>

  //////////////////////
  // Default Handler ///
  //////////////////////
  @o_2(DEFAULT_SERVICE)
  fun login(@a_2 globalLoginRequest: LoginRequest): Single<LoginResponseEnvelope>

  ////////////////////////////
  // Other endpoints       ///
  ////////////////////////////
  @f
  @w_2
  fun loadFile(@y_2 fileName: String): Single<ResponseBody>
}
