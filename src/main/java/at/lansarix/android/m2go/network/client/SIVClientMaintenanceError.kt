/*
 * Maps a failed request either to a maintenance error or back to itself: HTTP 404, failed
 * connections and socket timeouts all become SIVClient's maintenance exception, and any other
 * error is re-emitted unchanged through Single.error.
 */
package at.lansarix.android.m2go.network.client

import io.reactivex.Single
import io.reactivex.SingleSource
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.HttpException

internal object SIVClientMaintenanceError : (Throwable) -> SingleSource<out Any> {
  override fun invoke(error: Throwable): SingleSource<out Any> =
    when {
      error is HttpException && error.code() == HttpURLConnection.HTTP_NOT_FOUND -> SIVClient.createMaintenanceException()
      error is ConnectException -> SIVClient.createMaintenanceException()
      error is SocketTimeoutException -> SIVClient.createMaintenanceException()
      else -> Single.error(error)
    }
}
