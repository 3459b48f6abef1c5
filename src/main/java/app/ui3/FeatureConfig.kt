package app.ui3

import app.core.BaseApplication

class FeatureConfig(
    val feature: FeatureKey,
    val featureKey: FragmentId?,
    val valueRes: Int?,
    val fallbackRes: Int?
) {

    /**
     * No valueRes means always available; otherwise every precondition bit in valueRes must be met.
     */
    val isAvailable: Boolean
        get() = valueRes?.let { BaseApplication.appHolder.getAppInstance().createFeatureRegistry().computeUnmetFlags(0, it, false, feature) == 0 } ?: true

    /**
     * No valueRes yields null.
     */
    fun getValue(): String? = valueRes?.let { BaseApplication.appHolder.getAppInstance().createFeatureRegistry().getBlockingMessage(0, it, feature) }
}
