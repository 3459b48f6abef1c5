/*
 * Turns service response envelopes into the app's state objects (GeneralState, LoginState,
 * SetupState, ResetPasswordState) and exposes each mapper as a function value on ResponseMapper.
 * Most mappers read the success flag and error from the nested body.response.body and treat a
 * missing flag as failure. Some mappers also write shared state: salutations go to the customer
 * session manager, and energy-type units go into the EnergyType enum. Helper lambdas cast arrays
 * of results to typed lists and fold several results into one state. Two follow-up lambdas start
 * further loads only after a successful state.
 */
package app.auth

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.PinResendResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.RemoveAccountResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ResetPasswordResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SalutationEntry
import at.lansarix.android.m2go.network.entities.responses.SetPasswordResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPasswordWithPinResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetUserNameResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

import app.log.Logger2
import app.meter2.EnergyType
import app.meter4.CounterReadingRepository
import app.meter4.LocationResponse
import app.postbox2.PostboxRepository
import app.security.UiHelper
import io.reactivex.Single
import kotlin.jvm.internal.x_2

/**
 * Its properties are plain function values, so callers can pass them anywhere a mapper or combiner
 * function is expected.
 */
object ResponseMapper {
internal val connectedCustomers = ::mapConnectedCustomers
internal val addCustomer = ::mapAddCustomer
internal val listOfResults = { list: Array<out Any?> ->
    list.map { it as? GeneralState }
}

// First failed state of the list, or a successful state if none failed
internal val firstFailure = { list: List<GeneralState?> ->
    list.find { it != null && ! it.successful }
        ?: GeneralState(true)
}
internal val setPassword = ::mapSetPassword
internal val setUserName = ::mapSetUser
internal val confirmTerms = ::mapConfirmTerms
internal val customerExists = ::mapCustomerExists
internal val removeAccount = ::mapRemoveAccount
internal val globalSetup = ::mapGlobalSetup
internal val booleanResult = ::mapBoolean
/**
 * Any entry that is not a GeneralState, null included, becomes null instead of throwing, so the
 * output list has the same length as the input array.
 */
internal val resultList = { list: Array<out Any?> -> list.map { it as? GeneralState } }
/**
 * For [GeneralState(true), null, GeneralState(false, e)] the third entry is returned. Null entries
 * are skipped. An empty list, or one with no failure, yields a fresh GeneralState(true) with no
 * error.
 */
internal val firstResult = { list: List<GeneralState?> ->
    list.find { it != null && ! it.successful }
        ?: GeneralState(true)
}
/**
 * Casts each element to GeneralState and maps mismatched elements to null, so no element throws.
 */
internal val resultListAlt = { list: Array<out Any?> -> list.map { it as? GeneralState } }
/**
 * Returns the first non-null state whose successful is false, or GeneralState(true) when there is
 * none.
 */
internal val firstResultAlt = { list: List<GeneralState?> ->
    list.find { it != null && ! it.successful }
        ?: GeneralState(true)
}
internal val setup = ::mapSetup
internal val salutations = ::mapLoadCustomerSalutations
/**
 * On success it updates the postbox repository's state and then returns the loadItems result for
 * page 1, which becomes the next step's value. A failed state is passed on unchanged, wrapped in
 * Single.just.
 */
internal val loadDataSingle = { s: GeneralState ->
    if (s.successful) {
        // The app container must be a PostboxRepository, or this cast throws a ClassCastException.
        val repository = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository
        val customer = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
        // With no customer in the session, the repository's stateSubject gets no update, but the
        // items are still loaded.
        if (customer != null) {
            repository.stateSubject.onNext(repository.withCustomers(customer))
        }
        UiHelper.loadItems((x_2.p() as ApplicationImpl).getAppContainer(), page = 1)
    } else {
        Single.just(s)
    }
}
/**
 * Only a successful state triggers loadAllCustomerData(false) on the reading source, which must be
 * a CounterReadingRepository. A failed state is re-emitted as is.
 */
internal val setRegisterSingle = { s: GeneralState ->
    if (s.successful) {
        ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
            .loadAllCustomerData(false)
    } else {
        Single.just(s)
    }
}
internal val checkTerms = ::mapCheckTerms

// Fails only when there are errors and no data at all
internal val pairResult = { reg: Pair<List<Any?>, List<SivError>> ->
    when {
        (reg.second.size > 0) && (reg.first.size == 0) -> GeneralState(
            false,
            reg.second[0]
        )

        else                                            -> GeneralState(true)
    }
}
/**
 * Elements that are not LocationResponse become null, and foldPairs skips those nulls.
 */
internal val pairList = { list: Array<out Any?> ->
    list.map { it as? LocationResponse }
}
/**
 * Merges every response's locations into one data list and every mapped error into one error list.
 * For two responses, one with 3 locations and one with only an error, the result is (3 items, 1
 * error), and pairResult then reports success.
 */
internal val foldPairs = { list: List<LocationResponse?> ->
    val data = mutableListOf<Any?>()
    val errors = mutableListOf<SivError>()
    val result = Pair(data, errors)

    list.forEach { locationResponse ->
        locationResponse
            ?.location
            ?.let { data.addAll(it) }

        // The same response can add both locations and an error, because the two lets run
        // independently.
        locationResponse
            ?.error
            ?.let {
                // Errors for which mapGeneralError returns null are dropped, so the error list can
                // be shorter than the number of error fields.
                SIVClient.mapGeneralError(it)?.let(errors::add)
            }
    }

    result
}
/**
 * With no data and errors [e1, e2], the result is GeneralState(false, e1). With no data and no
 * errors, the result is success, as it is whenever any data exists.
 */
internal val pairResultAlt = { reg: Pair<List<Any?>, List<SivError>> ->
    when {
        (reg.second.size > 0) && (reg.first.size == 0) -> GeneralState(
            false,
            reg.second[0]
        )

        else                                            -> GeneralState(true)
    }
}
internal val userLogin = ::mapUserLogin
internal val pinResend = ::mapPinResend
internal val register = ::mapRegister
internal val setPasswordWithPin = ::mapSetPasswordWithPin
internal val resetPassword = ::mapResetPassword
}
/**
 * When the register section is missing, the three required flags default to true, while
 * marketingEnabled and every online field stay null.
 */
private fun mapSetup(result: GetSetupResponseEnvelope): SetupState {
    val body = result.body?.response?.body
    val register = body?.data?.register
    val online = body?.data?.online

    return SetupState(
        successful = body?.success == true,
        error = SIVClient.mapGeneralError(body?.error),
        meterNumberEnabled = register?.meterNumberRequired ?: true,
        billNumberEnabled = register?.billNumberRequired ?: true,
        birthdateEnabled = register?.birthdateRequired ?: true,
        marketingEnabled = register?.marketingApprovalActive,
        minPasswordLength = register?.passwordMinlength?.let { it.toIntOrNull() },
        validPasswordRegex = register?.passwordPattern,
        invalidPasswordErrorMessage = register?.passwordHint,
        setRegister = online?.setRegister,
        defaultRegister = online?.defaultRegister,
        setCustomer = online?.setCustomer,
        unsetCustomer = online?.unsetCustomer,
        marketingCaption = register?.captionMarketingApproval,
        onlineCaption = register?.captionOnlineCustomer,
        acceptTermsCaption = register?.captionAcceptTerms
    )
}

/**
 * The stored salutation list is replaced only when the response has data. Otherwise the earlier
 * list on defaultPaymentOptions stays.
 */
private fun mapLoadCustomerSalutations(result: GetSalutationsResponseEnvelope): GeneralState {
    result
        .body
        ?.response
        ?.body
        ?.data
        ?.let {
            // An empty salutation entry goes first
            (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                .defaultPaymentOptions
                .customerSalutations = listOf(SalutationEntry().apply { salutation = "" }) + it
        }

    // The error is built straight from code, key and message, without going through
    // SIVClient.mapGeneralError as the other mappers do.
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = result
            .body
            ?.response
            ?.body
            ?.error
            ?.let {
                SivError(
                    it.code,
                    it.key,
                    it.message
                )
            }
    )
}

private fun mapCheckTerms(result: CheckTermsResponseEnvelope): LoginState {
    // The log entry is written on every call, whatever the response holds.
    Logger2.log(
        null,
        "loadDataAfterLoginShort ended",
        "SIVUserManager",
        null
    )

    // reconfirmAgb is true only when data.reconfirm is exactly true. A null reconfirm, or a
    // missing data section, counts as no reconfirmation.
    return LoginState(
        loginSuccessful = result.body?.response?.body?.success == true,
        reconfirmAgb = result.body?.response?.body?.data?.reconfirm == true,
        agbUrl = result.body?.response?.body?.data?.termsUrl,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

/**
 * success == true turns a null or absent flag into failure, so a response without a body is
 * reported as unsuccessful.
 */
private fun mapRegister(result: RegisterResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapSetPasswordWithPin(result: SetPasswordWithPinResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

/**
 * The terms fields are fixed to false and null here. Only mapCheckTerms fills them from the
 * response.
 */
private fun mapUserLogin(result: UserLoginResponseEnvelope): LoginState {
    return LoginState(
        loginSuccessful = result.body?.response?.body?.success == true,
        reconfirmAgb = false,
        agbUrl = null,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapPinResend(result: PinResendResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapBoolean(result: Boolean): GeneralState {
    return GeneralState(result)
}

/**
 * Copies each listed unit onto the EnergyType constant whose id equals the entry's tag. This
 * changes enum state that every user of EnergyType sees, and tags with no matching constant are
 * ignored.
 */
private fun mapGlobalSetup(result: GetGlobalSetupResponseEnvelope): GeneralState {
    result
        .body
        ?.response
        ?.body
        ?.data
        ?.energyTypes
        ?.forEach { energyType ->
            EnergyType
                .values()
                .find { it.id == energyType.tag }
                ?.let { it.unit = energyType.unit }
        }

    // Success is computed separately from the unit update above, so units are applied even when
    // the response reports failure.
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = result.body?.response?.body?.error?.let {
            SivError(
                it.code,
                it.key,
                it.message
            )
        }
    )
}

private fun mapRemoveAccount(result: RemoveAccountResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapCustomerExists(result: CustomerExistsResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapConfirmTerms(result: ConfirmTermsResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapSetUser(result: SetUserNameResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapSetPassword(result: SetPasswordResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

/**
 * Reports failure when the success flag is missing or false, with the error mapped through
 * SIVClient.mapGeneralError.
 */
private fun mapAddCustomer(result: AddCustomerResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

private fun mapConnectedCustomers(result: ConnectedCustomersResponseEnvelope): GeneralState {
    return GeneralState(
        successful = result.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
    )
}

/**
 * usePin is true only when data.useCode is exactly true. Otherwise the caller gets false, even
 * when the request itself succeeded.
 */
private fun mapResetPassword(response: ResetPasswordResponseEnvelope): ResetPasswordState {
    val state = GeneralState(
        successful = response.body?.response?.body?.success == true,
        error = SIVClient.mapGeneralError(response.body?.response?.body?.error)
    )

    return ResetPasswordState(
        state = state,
        usePin = response.body?.response?.body?.data?.useCode == true
    )
}
