package app.ui3

import java.io.Serializable

/**
 * Names one feature that can be opened from the drawer, a card, a notification or a
 * feature:// link. A feature registry maps it to the FragmentId that shows it.
 */
interface FeatureKey : Serializable
{
    val id: Int
}
