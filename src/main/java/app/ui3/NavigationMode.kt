package app.ui3

/** What the toolbar's home button shows for a screen: the drawer menu or a back arrow. */
enum class NavigationMode
{
    MENU,
    BACK_ARROW
}
