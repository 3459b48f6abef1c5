/*
 * Recomputes a describable drawer item's enabled state from a feature registry check and from its
 * sub items, then sets the matching icon and the name.
 */
package app.ui3

import app.core.BaseApplication
import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

class DrawerItemUpdater(
    val id: Long,
    val store: DataStore?,
    val typeId: Int,
    val nameRes: Int,
    val iconOn: Int,
    val iconOff: Int
) {
    fun updateItem(item: IDrawerItem<*, *>) {
        if (item is BaseDescribeableDrawerItem<*, *>) {
            val item = item

            // Disabled when the store denies this type; a failing check leaves it enabled
            var isEnabled = true
            if (store != null) {
                try {
                    // The result is taken from isBlockedBy for this id and typeId; it is checked
                    // only when a store is given.
                    isEnabled = BaseApplication.appHolder.getAppInstance().createFeatureRegistry().isBlockedBy(id, typeId, null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // An item with sub items is enabled only while one of them is
            if (isEnabled && item.subItems != null) {
                isEnabled = item.subItems.any { subItem ->
                    (subItem as IDrawerItem<*, *>).isEnabled
                }
            }

            // withEnabled is called only when the state changes; in both branches the icon follows
            // the item's final state.
            if (item.isEnabled != isEnabled) {
                item.withEnabled(isEnabled)
                item.withIcon(if (isEnabled) iconOn else iconOff)
            } else {
                val isEnabledNow = item.isEnabled
                item.withIcon(if (isEnabledNow) iconOn else iconOff)
            }
            // The name is applied on every call, so a changed language or resource is picked up on
            // each update.
            item.withName(nameRes)
        }
    }
}
