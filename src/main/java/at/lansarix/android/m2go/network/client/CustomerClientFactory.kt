/*
 * Builds a new SIVService on each invoke, taking its base URL from the Firebase Remote Config key
 * customer_base_url.
 */
package at.lansarix.android.m2go.network.client

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

object CustomerClientFactory : () -> SIVService {
  override fun invoke(): SIVService {
    return SIVClient.createClient(Firebase.remoteConfig.getString("customer_base_url"))
  }
}
