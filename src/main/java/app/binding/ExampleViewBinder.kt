package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.example.ui.ViewPagerAdapter
import app.login.LoginActivity
import app.login.PinResetHandler
import app.prefs.UiUtils
import app.ui3.FirstTimeSetupFragment
import app.ui3.ScreenBuilder
import app.ui3.ScreenListener
import app.userdata.CustomerDataFragment
import de.daldetra.android.meinsws.master.R

/**
 * Binds the rows of the screens built by [builder]; kind 2 gives the PIN screen's link row its
 * resend-PIN link, kind 7 the view pager of the pager example its pages, kind 25 the user data
 * screen's header its name and customer number views. Rows of other layouts are left as they are.
 */
class ExampleViewBinder(val builder: ScreenBuilder, val kind: Int) : ScreenListener {

    override fun onItemBound(
        layoutId: Int,
        view: View?,
        parentContainer: LinearLayout,
        parentFragment: FirstTimeSetupFragment,
        position: Int
    ) {
        if (kind == 2 && view != null && layoutId == R.layout.m2go_login_r004_1_link) {
            val fragment = builder.fragment as? LoginActivity ?: return
            val link = view.findViewById<TextView?>(R.id.login_link) ?: return
            // The link feature://reset-pin is claimed by PinResetHandler's id 0, which resends the PIN.
            link.text = UiUtils.toDisplayString(R.string.m2go_login_r008_1_link_text)
            UiUtils.styleLink(link, { url: String -> PinResetHandler(fragment, 0)(url) as Boolean })
        }
        if (kind == 25 && view != null && layoutId == R.layout.v_user_header) {
            val fragment = builder.fragment as? CustomerDataFragment ?: return
            // The fragment fills them with its customer on resume and on each filter change.
            fragment.nameView = view.findViewById(R.id.name)
            fragment.customerNumberView = view.findViewById(R.id.customer_number)
        }
        if (kind == 7 && view != null && layoutId == R.layout.fragment_viewpager_chooser_w_circle_core) {
            val pager = view.findViewById<ViewPager?>(R.id.view_pager) ?: return
            pager.adapter = ViewPagerAdapter(view.context)
        }
    }
}
