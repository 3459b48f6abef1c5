/*
 * Builds a feature provider over the given module definitions whose navigation lookups ask its own
 * PreconditionProvider first and fall back to the composite only when that returns null.
 */
package app.factories

import app.core.CompositeFeatureProvider
import app.faq.PreconditionProvider
import app.core.ModuleDefinition
import app.ui3.FeatureKey

class LibraryExtensionRegistry(libraryExtensions:List<ModuleDefinition>) : CompositeFeatureProvider(libraryExtensions)
{
    val ownFeatures = PreconditionProvider(0)

    override fun getNavigationTarget(feature : FeatureKey) = ownFeatures.getNavigationTarget(feature) ?: super.getNavigationTarget(feature)

}
