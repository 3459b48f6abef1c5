package at.lansarix.android.m2go.network.client

/**
 * One environment's entry of the Remote Config JSON (test_environment_params_26,
 * customer_environment_params_26), read by Gson; each field holds an encrypted value that
 * SIVClient.decrypt turns into the client or technical login.
 */
class EnvironmentCredentials(
    val clientLogin: String? = null,
    val clientPassword: String? = null,
    val login: String? = null,
    val password: String? = null
)
