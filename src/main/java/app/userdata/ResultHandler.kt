package app.userdata

import app.auth.GeneralState
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Last step of adding a connected customer (CustomerDataFragment2): the state of the reload after
 * the addition goes on as the result, failed or not, so the response callback decides what to show.
 */
object ResultHandler : (Any?) -> SingleSource<GeneralState> {
    override fun invoke(state: Any?): SingleSource<GeneralState> = Single.just(state as GeneralState)
}
