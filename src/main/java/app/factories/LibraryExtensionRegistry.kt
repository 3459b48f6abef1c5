package app.factories

import app.core.CompositeFeatureProvider
import app.faq.PreconditionProvider
import app.ui3.FeatureConfig
import app.ui3.FeatureKey

class LibraryExtensionRegistry(libraryExtensions:List<@JvmSuppressWildcards () -> FeatureConfig>) : CompositeFeatureProvider(libraryExtensions)
{
    val ownFeatures = PreconditionProvider(0)

    /**
     * ownFeatures wins; the library extensions are asked only when it returns null.
     */
    override fun findFeature(feature : FeatureKey) = ownFeatures.getNavigationTarget(feature) ?: super.findFeature(feature)

}
