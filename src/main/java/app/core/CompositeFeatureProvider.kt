/*
 * Combines the handlers of several module definitions behind one WorkManagerConfiguration. Value
 * lookups take the first non-null handler answer in list order, and boolean checks combine with
 * all or any. Flags are OR-ed, precondition streams are chained with switchMap, and started
 * features go to subscribers through a PublishSubject.
 */
package app.core

import app.ui3.FeatureKey
import app.ui3.WorkManagerConfiguration
import app.security.UiHelper
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * An entry point for the provider chain
 */
 open class CompositeFeatureProvider(
    /**
     * Extensions provided by modules
     */
    private val extensions: List<ModuleDefinition>) :
    WorkManagerConfiguration {

    /**
     * A bus to notify us for features that have been started
     */
    private val featureSubject : PublishSubject<FeatureKey> = PublishSubject.create()

    /**
     * Null when no handler returns a message; list order decides which handler answers first.
     */
    override fun getBlockingMessage(time: Long, mode: Int, feature: FeatureKey?) = extensions
        .firstNotNullOfOrNull {
            it.handler.getBlockingMessage(time, mode, feature)
        }

    /**
     * Each switchMap drops the previous stream, so the result emits the last handler's
     * preconditions, resubscribed whenever the earlier chain emits. With no extensions it emits
     * just true.
     */
    override fun observePreconditions() = extensions.fold(Observable.just(true)) { acc, provider -> 
        acc.switchMap { provider.handler.observePreconditions() }
    }

    override fun getBlockingTitle(mode: Int, featureKey: FeatureKey?) = extensions
        .firstNotNullOfOrNull() {
            it.handler.getBlockingTitle(mode, featureKey)
        }

    /**
     * With checkAll false, handlers after the first nonzero result are skipped: answers 0, 4, 2
     * give 4. With checkAll true they give 6, and no extensions give 0.
     */
    override fun computeUnmetFlags(time: Long, mode: Int, checkAll: Boolean, featureKey: FeatureKey?)  = extensions
        .fold(0) { acc, provider ->
            // exit early
            if (!checkAll && acc != 0)
                return@fold acc
            acc or provider.handler.computeUnmetFlags(time, mode, checkAll, featureKey)
        }

    override fun getFeatureSubject() = featureSubject

    override fun isPending(mode: Int, featureKey: FeatureKey?) = extensions
        .any() {
            it.handler.isPending(mode, featureKey)
        }

    override fun isSupportedFeatureType(feature: FeatureKey?) = false

    override fun describeFeature(feature: FeatureKey?) = feature?.let { UiHelper.getFeatureValue(this, it) }
    
    /**
     * A PublishSubject reaches only current subscribers; features emitted before a subscription
     * are not replayed.
     */
    override fun emitFeatureStarted(featureStarted: FeatureKey) {
        featureSubject.onNext(featureStarted)
    }
    
    override fun isAvailable(feature: FeatureKey?) = feature != null && UiHelper.hasFeature(this, feature)
    
    override fun isAccessible(feature: FeatureKey?) = feature != null && UiHelper.isFeatureEnabled(this, feature)
    
    /**
     * all is true for an empty list, so with no extensions every feature counts as blocked.
     * isAllowedFeature below behaves the same way, while isPending gives false.
     */
    override fun isBlockedBy(time: Long, mode: Int, featureId: FeatureKey?) = extensions
        .all {
            it.handler.isBlockedBy(time, mode, featureId)
        }

    override fun isAllowedFeature(featureId: FeatureKey) = extensions
        .all {
            it.handler.isAllowedFeature(featureId)
        }
    
    override fun getNavigationTarget(feature: FeatureKey) = extensions
        .firstNotNullOfOrNull {
            it.handler.getNavigationTarget(feature)
        }
}
