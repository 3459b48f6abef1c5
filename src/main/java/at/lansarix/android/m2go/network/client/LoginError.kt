/*
 * Supplies the login flow's fallback Single, produced by j_2.g with the operation name and an
 * error label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

import io.reactivex.Single

object LoginError : () -> Single<UserLoginResponseEnvelope> {
    override fun invoke(): Single<UserLoginResponseEnvelope> = j_2.g("login", "error(...)")
}
