package app.analytics

import app.ui3.FragmentId
import app.util.AppHelper

/**
 * @param actionStart indicates whether this is starting an action or ending it
 * @param devId contains just the devId of the current tutorial being actioned
 *
 * Event marking the start or completion of a tutorial
 */
internal class TutorialEvent : AnalyticsEvent {
    constructor(
        actionStart: Boolean,
        devId: String,
        vararg params: Pair<String, String>
    ) : super(
        if (actionStart) "tutorial_begin" else "tutorial_complete",
        devId,
        *params
    )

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

    /**
     * @param eventName an event of the screen's flow other than begin and complete, such as
     * "share" or "feature_condition_failed"
     * @param devId the devId of that flow
     */
    constructor(eventName: String,
                devId: String,
                vararg params: Pair<String, String>
    ) : super(eventName, devId, *params)
}
