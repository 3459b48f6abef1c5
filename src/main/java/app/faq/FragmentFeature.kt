/*
 * Defines fragment identifiers as FragmentId values whose numeric id comes from declaration order
 * plus a fixed base. No entry passes constructor arguments, so every property stays null.
 */
package app.faq

import app.ui3.FeatureKey
import app.ui3.FragmentId

enum class FragmentFeature(
    val feature: FeatureKey? = null,
    override val tag: String? = null,
    val featureVersion: String? = null,
    override val faScreen: String? = null,
    override val faCategory: String? = null,
) : FragmentId
{
    FRAGMENT_SBK_ENERGY_SERVICE,
    FRAGMENT_SBK_SERVICE,
    FRAGMENT_SBK_EKTIVE,
    FRAGMENT_SBK_EVENTS,
    FRAGMENT_BIKES_FAQ,
    FRAGMENT_BIKES_FAQ_DETAIL,
    FRAGMENT_MOBILITY_FAQ,
    FRAGMENT_MOBILITY_FAQ_DETAIL,
    ;
    // Ids of these fragments start at [offset].
    override val id: Int
        get() = ordinal + offset
    companion object {
        /**
         * For example, the first entry gets id 6000 and the eighth gets 6007. Reordering or
         * inserting entries shifts the ids.
         */
        const val offset = 6000
    }
}
