/*
 * Fragment identifiers for the mobility screens; none of the entries set the optional constructor
 * values.
 */
package app.faq2

import app.ui3.FeatureKey
import app.ui3.FragmentId

enum class MobilityFeature(
    val feature: FeatureKey? = null,
    override val tag: String? = null,
    val featureVersion: String ?= null,
    override val faScreen: String ?= null,
    override val faCategory: String ?= null,

) : FragmentId {
    charging_times,
    charging_cost,
    available_connections,
    charge_ad_hoc,
    fault_event,
    time_to_charge,
    suitable_sockets;

    /**
     * Ids start at offset, so charging_times is 8000 and suitable_sockets is 8006.
     */
    override val id: Int
        get() = offset + ordinal

    companion object {
        const val offset: Int = 8000;
    }
}
