package app.contract

import app.auth.GeneralState
import app.contracts.ContractRepository
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Loads the contracts of every given customer number (after the login; [kind] names the call
 * site): the lists are requested one after the other, joined in the order of the numbers and
 * published together. The result is the first failed state, or success; no numbers publish
 * nothing and succeed.
 */
fun ContractRepository.loadItems(customerNumbers: List<String>, kind: Int): Single<GeneralState> {
    if (customerNumbers.isEmpty()) return Single.just(GeneralState(true))
    return Observable.fromIterable(customerNumbers)
        .concatMapSingle { number -> SIVClient.getContracts(number, null).map { number to it } }
        .toList()
        .map { responses ->
            val all = ArrayList<Contract>()
            var failed: GeneralState? = null
            for ((number, envelope) in responses) {
                val body = envelope.body?.response?.body
                body?.data?.let { all.addAll(buildContracts(number, null, it, false)) }
                if (failed == null && body?.success != true) {
                    failed = GeneralState(false, SIVClient.mapGeneralError(body?.error))
                }
            }
            contracts.onNext(all)
            failed ?: GeneralState(true)
        }
}
