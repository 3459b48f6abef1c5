/*
 * Supplies the registration flow's fallback Single, produced by j_2.g with the operation name and
 * an error label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope

import io.reactivex.Single

object RegisterUserError : () -> Single<RegisterResponseEnvelope> {
    override fun invoke(): Single<RegisterResponseEnvelope> = j_2.g("registerUser", "error(...)")
}
