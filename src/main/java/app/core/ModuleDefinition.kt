package app.core

import android.content.Intent
import app.cards.CardAction
import app.prefs.UrlRule
import app.ui3.FragmentId
import app.ui3.WorkManagerConfiguration

/**
 * A feature module of the app (ApplicationImpl.modules): its feature preconditions, the links it
 * opens, the fragment ids it knows and its share of the intents the app receives.
 */
interface ModuleDefinition {
    val handler: WorkManagerConfiguration

    val featureItems: List<UrlRule>

    fun findById(id: Int): FragmentId?

    fun onNewIntent(intent: Intent)

    fun bindCardClickHandler(cardOnClickHandler: CardAction)

    fun onReset()

    // Runs each time a setup screen's view is created; modules without such work keep the default.
    fun initialize() {}
}
