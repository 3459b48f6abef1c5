package app.core

import android.content.Intent
import android.view.animation.Animation
import app.cards.CardAction
import app.prefs.AutoStartUrlRule
import app.prefs.NotificationSettingsUrlRule
import app.prefs.RegexUrlRule
import app.prefs.UrlRule
import app.ui3.BaseFragment
import app.ui3.AppFeature as CardStatusHelper
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.ui3.WorkManagerConfiguration
import app.faq.PreconditionProvider
import grid.HomeScreenBaseFragment
import java.util.Observable

class FeatureManager :
    ModuleDefinition,
    ImageLoader
{
    // The handler (the app-feature registry) is built on first access and reused afterwards.
    private val serviceLazy = lazy { PreconditionProvider(2) }

    override val featureItems: List<UrlRule> = CardStatusHelper.values()
        .map { cardType ->
            RegexUrlRule(
                "^\\W*feature://${cardType.name}\\W*$",
                cardType,
                false
            )
        }
        .toMutableList<UrlRule>()
        .apply {
            add(NotificationSettingsUrlRule("feature://OS_NOTIFICATION_SETTINGS"))
            add(AutoStartUrlRule("feature://OS_AUTOSTART_SETTINGS", null))
        }

    // Kotlin's default lazy is synchronized, so concurrent first reads still build a single
    // PreconditionProvider.
    override val handler: WorkManagerConfiguration by serviceLazy

    // Linear search over FragmentType; it returns null for an unknown id and the first match if
    // ids repeat.
    override fun findById(id: Int): FragmentId? = FragmentType.values().firstOrNull { it.id == id }

    override
    fun onNewIntent(intent: Intent) {
        // Requires BaseFragment.mainActivity to be set, since the !! throws otherwise.
        BaseApplication.instance!!.attachContext(BaseFragment.mainActivity!!)

        emptyList<ImageLoader?>().forEach { it!! }
    }

    override fun onFragmentStart(
        fragment: HomeScreenBaseFragment
    ) {
    }

    override fun onFragmentStop(fragment: HomeScreenBaseFragment) { }

    override fun onFragmentUpdate(
        fragment: HomeScreenBaseFragment,
        observable: Observable,
        o: Any?
    ) { }

    override fun onMainActivityResume(activity: MainActivityBase) { }

    override fun onMainActivityUpdate(
        activity: MainActivityBase,
        observable: Observable,
        o: Any?
    ) { }

    override fun bindCardClickHandler(cardOnClickHandler: CardAction) { }

    override fun attachActivity(activity: BaseActivity) { }

    override fun createFragmentAnimation(
        fragmentBase: BaseFragment,
        transit: Int,
        enter: Boolean,
        resId: Int
    ): Animation? = null

    override
    fun onFragmentCreated(fragment: HomeScreenBaseFragment)
    {
    }

    override fun onActivityStart(activity: BaseActivity) { }

    override
    fun onMainActivityCreated(activity: MainActivityBase)
    {
    }

    override fun onReset() { }

    override fun onApplicationCreate(application: BaseApplication)
    {
        BaseApplication.instance!!.attachContext(application)

        emptyList<ImageLoader?>().forEach { it!! }
    }

    override fun onFragmentBaseUpdate(
        fragmentBase: BaseFragment,
        observable: Observable,
        o: Any?
    ) { }
}
