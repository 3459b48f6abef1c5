package app.ui3

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The feature registry of one module: which features it knows, the screen that opens each one,
 * the preconditions (online, logged in, not in maintenance...) a feature needs and the prompt
 * shown while one is not met. The flags are the or-ed bits of AppPrecondition and
 * app.list.PreconditionType.
 */
interface WorkManagerConfiguration
{
    // Features that have been started.
    fun getFeatureSubject(): PublishSubject<FeatureKey>

    fun emitFeatureStarted(featureStarted: FeatureKey)

    fun isAllowedFeature(featureId: FeatureKey): Boolean

    fun isSupportedFeatureType(feature: FeatureKey?): Boolean

    fun isAvailable(feature: FeatureKey?): Boolean

    fun isAccessible(feature: FeatureKey?): Boolean

    fun describeFeature(feature: FeatureKey?): String?

    // The screen and the precondition bits of a feature; null when this registry does not know it.
    fun getNavigationTarget(feature: FeatureKey): FeatureConfig?

    // The requested precondition bits that are not met now.
    fun computeUnmetFlags(timestamp: Long, flags: Int, includeUnsupported: Boolean, feature: FeatureKey?): Int

    fun isBlockedBy(timestamp: Long, flags: Int, feature: FeatureKey?): Boolean

    // True while a precondition is still being decided (connection or login pending).
    fun isPending(flags: Int, feature: FeatureKey?): Boolean

    fun getBlockingMessage(timestamp: Long, flags: Int, feature: FeatureKey?): String?

    fun getBlockingTitle(flags: Int, feature: FeatureKey?): String?

    // Emits whenever the preconditions may have changed.
    fun observePreconditions(): Observable<Boolean>
}
