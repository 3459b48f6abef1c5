package app.network

import okhttp3.Response

/**
 * Handles the answer to one reading upload: the response of the request for name, with the
 * readings it carried; failures are added to errors.
 */
interface ReadingSender {
    fun handleResponse(response: Response, name: String, readings: ArrayList<Any?>, errors: ArrayList<Any?>)
}
