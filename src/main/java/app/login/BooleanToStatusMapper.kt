package app.login

import app.firebase.FirebaseData

/**
 * Pairs the data with the emitted flag
 */
class BooleanToStatusMapper(
    private val data: FirebaseData<*>,
    private val index: Int,
) : (Boolean) -> Pair<FirebaseData<*>, Boolean> {
    /**
     * Each emitted loading flag is paired with the same data.
     */
    override fun invoke(loading: Boolean): Pair<FirebaseData<*>, Boolean> {
        return data to loading
    }
}
