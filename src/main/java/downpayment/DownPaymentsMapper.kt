/*
 * Turns response envelopes into a GeneralState and, as a side effect, writes the converted down
 * payments into the repository's shared subject, so observers of observeDownPayments update during
 * mapping. DownPaymentsMapper stores both lists from a booked-and-temporary pair.
 * TemporaryDownPaymentsMapper later replaces only the future list of an entry that already exists.
 * Both sort by due date before storing.
 */
package downpayment

import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.DownPaymentsEntry
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import app.auth.GeneralState
import app.auth.SivError
import io.reactivex.functions.Function
import app.downpayment.DownPayment2

/**
 * Maps the booked and temporary down payments to a [GeneralState] and stores them in the repository for [contractAccount].
 */
class DownPaymentsMapper(
  private val repository: DownPaymentRepository,
  private val contractAccount: String,
) : Function<Pair<GetBookedDownPaymentsResponseEnvelope, GetTemporaryDownPaymentsResponseEnvelope>, GeneralState> {

  override fun apply(input: Pair<GetBookedDownPaymentsResponseEnvelope, GetTemporaryDownPaymentsResponseEnvelope>): GeneralState {
    val futureDownPayments: List<DownPaymentsEntry>? = input.first.body?.response?.body?.data
    val pastDownPayments: List<DownPaymentsEntry>? = input.second.body?.response?.body?.data
    // compareBy orders null due dates before non-null ones, so entries with no parsable due date
    // come first.
    val unwrapped: List<DownPayment2> = DownPaymentRepository.toDownPaymentModels(pastDownPayments).sortedWith(compareBy { it.dueDate })
    val futureUnwrapped: List<DownPayment2> = DownPaymentRepository.toDownPaymentModels(futureDownPayments).sortedWith(compareBy { it.dueDate })
    // The stored map is changed in place and the same instance is re-emitted. Storing happens even
    // when the responses report failure.
    repository.downPaymentsSubject.value?.let {
      it.put(
        contractAccount,
        DownPayments(
          pastDownPayments = futureUnwrapped,
          futureDownPayments = unwrapped
        )
      )

      repository.downPaymentsSubject.onNext(it)
    }

    // Needs both bodies to report success == true. A missing body or a null flag counts as
    // failure.
    val success: Boolean =
      input.first.body?.response?.body?.success == true && input.second.body?.response?.body?.success == true
    if (success) {
      return GeneralState(successful = true)
    }
    // The mapped error is passed on; a blank error is returned only when neither response has one.
    val error = if (input.first.body?.response?.body?.error != null) {
      // The booked response's error takes precedence over the temporary one.
      SIVClient.mapGeneralError(input.first.body?.response?.body?.error)
    } else if (input.second.body?.response?.body?.error != null) {
      SIVClient.mapGeneralError(input.second.body?.response?.body?.error)
    } else {
      SivError("", "", "")
    }
    return GeneralState(
      successful = false,
      error = error
    )
  }
}

/**
 * Maps the temporary down payments to a [GeneralState] and replaces the future down payments stored for [contractAccount].
 */
class TemporaryDownPaymentsMapper(
  private val repository: DownPaymentRepository,
  private val contractAccount: String,
) : Function<GetTemporaryDownPaymentsResponseEnvelope, GeneralState> {

  override fun apply(input: GetTemporaryDownPaymentsResponseEnvelope): GeneralState {
    val temporaryDownPayments: List<DownPaymentsEntry>? = input.body?.response?.body?.data
    val futureDownPayments: List<DownPayment2> = DownPaymentRepository.toDownPaymentModels(temporaryDownPayments).sortedWith(compareBy { it.dueDate })
    repository.downPaymentsSubject.value?.let {
      // If no entry exists yet for contractAccount, nothing is added, but the unchanged map is
      // still re-emitted.
      it[contractAccount]?.let { downPayments ->
        it[contractAccount] = downPayments.copy(futureDownPayments = futureDownPayments)
      }

      repository.downPaymentsSubject.onNext(it)
    }

    val success: Boolean = input.body?.response?.body?.success == true
    // The error is mapped whether or not success is set, whereas DownPaymentsMapper maps it only
    // on failure.
    return GeneralState(
      successful = success,
      error = SIVClient.mapGeneralError(input.body?.response?.body?.error)
    )
  }
}
