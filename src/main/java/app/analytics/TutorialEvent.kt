package app.analytics

import app.ui3.FragmentId
import app.util.AppHelper

/**
 * @param actionStart indicates whether this is starting an action or ending it
 * @param devId contains just the devId of the current tutorial being actioned
 *
 * Event marking the start or completion of a tutorial
 */
internal class TutorialEvent(
    actionStart: Boolean,
    devId: String,
    vararg params: Pair<String, String>
) : AnalyticsEvent(
    if (actionStart) "tutorial_begin" else "tutorial_complete",
    devId,
    *params
) {
    /**
     * @param actionStart indicates whether this is starting an action or ending it
     * @param flowName uses this [FragmentId] to look up the devId for that flow
     */
    constructor(actionStart: Boolean,
                flowName: FragmentId,
                vararg params: Pair<String, String>
    ) : this(
        actionStart,
        AppHelper.analytics().resolveDevId(flowName),
        *params
    )
}
