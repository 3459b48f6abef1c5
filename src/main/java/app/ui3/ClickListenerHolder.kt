/*
 * Base item that stores a ContentLayout as clickListener for subclasses such as ItemListAdapter.
 */
package app.ui3

open class ClickListenerHolder(cl: ContentLayout)
    : BaseItem()
{
    val clickListener: ContentLayout = cl
}
