/*
 * Item that keeps a PlatformItem list together with the inherited ContentLayout clickListener.
 */
package app.ui3

class ItemListAdapter(val items: List<PlatformItem>, cl: ContentLayout)
    : ClickListenerHolder(cl)
