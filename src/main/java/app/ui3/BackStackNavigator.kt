/*
 * Keeps a fragment container's back stack in step with a parallel stack of names and a list of
 * navigation entries, so screens can be pushed and popped by name. navigate replaces the fragment
 * in the container and can record it on both the FragmentManager back stack and backStackNames. It
 * also sets ignoreNextChange, so the listener callback it triggers keeps the chosen fragment
 * instead of rescanning. popBackStackTo trims backStackNames first and then pops the
 * FragmentManager to the matching entry. onBackStackChanged then works out the current fragment,
 * drops the last NavEntry (dismissing its dialogs) once its name is gone from the name stack, and
 * reports to the host. Navigating and popping do nothing while host.isAttached is false.
 */
package app.ui3

import androidx.annotation.AnimRes
import androidx.annotation.Nullable
import androidx.fragment.app.FragmentManager

import app.analytics.LogCategory
import app.analytics.Logger2
import app.core.BaseApplication
import app.prefs.dismissSafely

import de.daldetra.android.meinsws.master.R

import java.util.Stack

open class BackStackNavigator(protected val fragmentManager: FragmentManager, protected val host: NavHost)
    : FragmentManager.OnBackStackChangedListener
{
    // Names pushed by navigate, newest on top; popBackStackTo trims it before touching the
    // FragmentManager, and onBackStackChanged uses it to decide whether the last entry still
    // exists.
    val backStackNames = Stack<String>()

    // Set by navigate just before committing a back-stack transaction so the resulting
    // onBackStackChanged keeps the fragment navigate chose instead of rescanning;
    // onBackStackChanged clears it again every time.
    protected var ignoreNextChange = false

    var currentFragment: BaseFragment? = null
    var currentFragmentId: FragmentId = FragmentType.NOTHING
        protected set

    var previousFragment: BaseFragment? = null
        private set
    // One NavEntry per navigate call with new set; each collects the dialogs shown while it is
    // last and is named after the fragment it started with.
    val entries = ArrayList<NavEntry>()

    init
    {
        // Picks up the top back stack entry after the FragmentManager was restored, using the
        // entry's name as a fragment tag.
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            val backStackEntryAt: FragmentManager.BackStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
            val fragment = fragmentManager.findFragmentByTag(backStackEntryAt.name)
            if (fragment != null && fragment is BaseFragment)
            {
                currentFragmentId = fragment.fragmentId
                currentFragment = fragment
            }
        }
        fragmentManager.addOnBackStackChangedListener(this)
    }

    @JvmOverloads
    open fun navigate(f: BaseFragment,
                      useStack: Boolean = true,
                      @AnimRes animation: Int = R.anim.enter,
                      new: Boolean = false,
                      @Nullable tracking: FeatureKey? = null,
                      fastTrack: Boolean = false)
    {
        if (host.isAttached)
        {
            // With new and fastTrack the previous flow is popped first, inclusive of its entry's
            // name, so the new flow replaces it instead of stacking on top.
            if (new && !entries.isEmpty() && fastTrack)
            {
                popToLastEntry()
            }

            // check if the fragment already exists
            val exists = host.hasFragmentId(f.fragmentId) && currentFragment != null
            currentFragmentId = f.fragmentId

            if (new)
            {
                tracking?.apply {
                    BaseApplication.appHolder.getAppInstance().createFeatureRegistry().emitFeatureStarted(tracking)
                }

                // The entry starts unnamed and only gets a name below when the fragment is added
                // to the back stack.
                entries.add(NavEntry())
            }

            f.navigator = this
            previousFragment = currentFragment
            currentFragment = f

            val transaction = fragmentManager.beginTransaction()
            // ANIM_NONE sets no animations, R.anim.enter uses the forward set, and any other value
            // uses the pop animations for entering; the argument only picks one of these three
            // cases and is not applied itself.
            when (animation)
            {
            // animation can be "none"
                ANIM_NONE ->
                {
                }

            // or for example "R.anim.enter"
                R.anim.enter -> transaction.setCustomAnimations(R.anim.enter, R.anim.exit,  R.anim.pop_enter, R.anim.pop_exit)

                else -> transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.pop_exit, R.anim.pop_enter)
            }

            // The tag is always the fragment id string, while back stack names prefer deviceKey,
            // so init's lookup by entry name finds the fragment only when deviceKey was null.
            transaction.replace(R.id.fragmentcontainer, f, f.fragmentId.toString())
            ignoreNextChange = true

            // Only this branch records the transaction on the back stack; otherwise no back stack
            // change is reported, so ignoreNextChange is reset right away.
            if (exists)
            {
                if (new)
                {
                    entries.lastOrNull()?.apply {
                        name = f.deviceKey ?: f.fragmentId.toString()
                    }
                }

                val fname = f.deviceKey ?: f.fragmentId.toString()
                transaction.addToBackStack(fname)

                // With both new and useStack false the FragmentManager entry exists but has no
                // name on backStackNames, so popBackStackTo cannot target it by name.
                if (new || useStack)
                {
                    backStackNames.push(f.deviceKey ?: f.fragmentId.toString())
                }
            }
            else
            {
                ignoreNextChange = false
            }
            // The commit is handed to the host as a lambda together with the fragment.
            host.runFragmentTransaction(f) { transaction.commit() }
        }
    }

    @JvmOverloads
    fun showDialog(dialog: BaseDialogFragment,
                       closeable: Boolean = false)
    {
        // get current entry
        val entry = entries.lastOrNull()
        // With no entries the dialog is shown but not tracked, so it is not dismissed when an
        // entry is dropped.
        entry?.dialogs?.add(dialog)

        // Tag order: the FragmentIdProvider id, else a non-zero layoutResId as a string, else the
        // dialog's current tag.
        val tag = (dialog as? FragmentIdProvider)?.fragmentId?.toString()
                ?: if (dialog.layoutResId != 0) dialog.layoutResId.toString() else dialog.tag


        // With closeable true, a dialog whose tag is already present is not shown again; with
        // false it is shown every time, even as a duplicate.
        if (fragmentManager.findFragmentByTag(tag) == null || !closeable)
        {
            dialog.show(fragmentManager, tag)
        }
    }

    open fun popToRoot()
    {
        Logger2.getDebugLogger().w(LogCategory.M2LogCategoryAnalytics) { "BackstackNavigator: popToRoot()" }

        if (host.isAttached)
        {
            if (fragmentManager.getBackStackEntryCount() > 0)
            {
                BaseApplication.appHolder
                val entry = fragmentManager.getBackStackEntryAt(0)

                // Pops everything including the bottom entry and empties the name stack; entries
                // is not cleared here, and onBackStackChanged drops only the last one once its
                // name is gone.
                backStackNames.clear()
                fragmentManager.popBackStackImmediate(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    open fun popBackStackTo(flags: Int, @Nullable name: String?): Boolean
    {
        Logger2.getDebugLogger().w(LogCategory.M2LogCategoryAnalytics) { "BackstackNavigator: popBackstackTo($name) when on $currentFragmentId" }
        if (host.isAttached)
        {
            var target: String? = null
            if (!backStackNames.isEmpty())
            {
                if (name == null)
                {
                    // With no name the top name is popped and becomes the target, so this is a
                    // single step back.
                    target = backStackNames.pop()
                }
                else
                {
                    // find the index of the array list that holds the fragments before
                    // we tread on the syncing of it
                    val i = backStackNames.lastIndexOf(name)
                    if (i < 0)
                    {
                        return false
                    }

                    // Example with names [A, B, C, D] and name B: i = 1; inclusive pops D, C, B
                    // and targets B, so the FragmentManager pops B too. Non-inclusive pops D and C
                    // and targets B, which stays on top; asking for the top name itself returns
                    // false.
                    if (flags == FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    {
                        for (j in backStackNames.size - 1 downTo i)
                        {
                            target = backStackNames.pop()
                        }
                    }
                    else
                    {
                        if (i == backStackNames.size - 1)
                        {
                            return false
                        }
                        for (j in backStackNames.size - 1 downTo i + 1)
                        {
                            backStackNames.pop()
                        }
                        target = backStackNames.peek()
                    }
                }
            }

            // Searches from the newest FragmentManager entry for one named target; if none
            // matches, the top index is passed as the id, and a null target (empty name stack)
            // matches an unnamed entry.
            var i = fragmentManager.getBackStackEntryCount() - 1
            if (i < 0)
            {
                return false
            }
            var entryid = i
            while (i >= 0)
            {
                if (fragmentManager.getBackStackEntryAt(i).name == target)
                {
                    entryid = fragmentManager.getBackStackEntryAt(i).id
                    break
                }
                --i
            }

            // If popBackStackImmediate throws IllegalStateException, the pop is queued with
            // popBackStack instead and reported as done.
            try
            {
                return fragmentManager.popBackStackImmediate(entryid, flags)
            } catch (ex: IllegalStateException)
            {
                fragmentManager.popBackStack(entryid, flags)
                return true
            }
        }

        return false
    }

    open fun popToFirstEntry()
    {
        Logger2.getDebugLogger().w(LogCategory.M2LogCategoryAnalytics) { "BackstackNavigator: popToFirst" }
        // An unnamed first entry passes null, which pops a single step instead.
        entries.firstOrNull()?.apply {
            popBackStackTo(FragmentManager.POP_BACK_STACK_INCLUSIVE, name)
        }
    }

    open fun popToLastEntry()
    {
        Logger2.getDebugLogger().w(LogCategory.M2LogCategoryAnalytics) { "BackstackNavigator: popToLast" }
        // Same as popToFirstEntry but for the newest entry, popping the current flow inclusive of
        // its first screen.
        entries.lastOrNull()?.apply {
            popBackStackTo(FragmentManager.POP_BACK_STACK_INCLUSIVE, name)
        }
    }

    // Maintenance has begun, or its dialog was confirmed: back to the first screen.
    open fun onMaintenanceStarted() = popToRoot()

    open fun onNavigationClick() = popToRoot()

    override fun onBackStackChanged()
    {
        Logger2.getDebugLogger().w(LogCategory.M2LogCategoryAnalytics) { "BackstackNavigator: Backstackentrycount: ${fragmentManager.getBackStackEntryCount()} currentFragmentId: $currentFragmentId ignorenexcount: $ignoreNextChange" }

        if (!ignoreNextChange)
        {
            val validator = host
            // Every BaseFragment that is visible or unknown to the host becomes current in turn,
            // so the last match in fragmentManager.fragments wins; with no match the current
            // fragment stays.
            fragmentManager.fragments.forEach {
                if (it is BaseFragment && (it.isVisible || !validator.hasFragmentId(it.fragmentId)))
                {
                    previousFragment = currentFragment
                    currentFragmentId = it.fragmentId
                    currentFragment = it

                    Logger2.getDebugLogger().v(LogCategory.M2LogCategoryAnalytics) {
                        """BackstackNavigator: current Fragment has changed to: ${it.fragmentId}
    title: ${it.title}
"""
                    }
                }
            }

            // remove last entry if arraylist state equals a fragment state
            entries.lastOrNull()?.apply {
                val index = backStackNames.search(name)

                // search returns -1 when the entry's name is no longer on the name stack, meaning
                // its flow was popped; its dialogs are then dismissed and the entry removed.
                if (index == - 1)
                {
                    // remove dialogs
                    dialogs!!.forEach {
                        dismissSafely(it)
                    }

                    entries.remove(entries.lastOrNull())
                }
            }
        }

        // call callback
        host.onFragmentVisibilityChanged(currentFragment, ignoreNextChange)
        ignoreNextChange = false
    }

    companion object {
        /**
         * Disables animations
         */
        const val ANIM_NONE = 0
    }
}
