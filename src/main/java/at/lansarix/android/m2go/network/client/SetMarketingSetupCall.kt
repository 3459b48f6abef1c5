/*
 * Wraps a marketing-setup update as a deferred call that carries per-channel flags plus optional
 * fields and builds the request on invoke.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetMarketingSetupRequest
import at.lansarix.android.m2go.network.entities.responses.SetMarketingSetupResponseEnvelope
import io.reactivex.Single
import java.util.Date

/**
 * setAll, dateFrom and comment may be null and are passed on as given, while the four channel
 * flags are always concrete Booleans.
 */
class SetMarketingSetupCall(
    private val customerNumber:String,
    private val mail:Boolean,
    private val phone:Boolean,
    private val message:Boolean,
    private val letter:Boolean,
    private val setAll:Boolean?,
    private val dateFrom:Date?,
    private val comment:String?
):()->Single<SetMarketingSetupResponseEnvelope> {

    /**
     * Argument order must match create's parameters exactly, because the four Boolean channel
     * flags could be swapped without any compile error.
     */
    override fun invoke():Single<SetMarketingSetupResponseEnvelope> = SIVClient.CLIENT.setMarketingSetup( SetMarketingSetupRequest.create(
        SIVClient.CLIENT_LOGIN,
        SIVClient.CLIENT_PASSWORD,
        SIVClient.LOGIN_TOKEN,
        customerNumber,
        mail,
        phone,
        message,
        letter,
        setAll,
        dateFrom,
        comment
    ) )
}
