/*
 * Fills the account info screen from the current customer session: the full name and login name go
 * into their text views, the logout button is hidden, and a card about deleting the account is
 * built in code and placed into the custom_content container. All values are read once in
 * onViewCreated, so later session changes show only when the view is created again.
 */
package app.userdata

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.cards.CardStackLayout
import app.dialog.AlertDialogFragment
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

class AccountInfoFragment : BaseUserDataFragment() {
    var confirmDialog: AlertDialogFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //display the login and customer data
        view.findViewById<TextView>(R.id.user_name)?.text = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            .getState()
            ?.customer
            ?.fullName

        // When the session state is null, the safe call yields null and the login view shows empty
        // text instead of failing.
        view.findViewById<TextView>(R.id.login)?.text =
            (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.username

        view.findViewById<TextView>(R.id.btn_logout)?.visibility = View.GONE

        // The deletion card is only built when the layout contains custom_content; otherwise the
        // whole block is skipped.
        view.findViewById<LinearLayout>(R.id.custom_content)?.let {
            val cardView = CardStackLayout(requireContext())

            //creating dynamic views to add to the parent layout

            cardView.addView(HeadlineTextView(requireContext()).apply {
                // Each child gets its text by passing the string resource id through
                // UiUtils.toDisplayString, and the children appear in the order they are added:
                // headline, info text, more info text.
                text =
                    R.string.m2go_user_data_r007_1_delete_account_headline.let { it1 ->
                        UiUtils.toDisplayString(
                            it1
                        )
                    }
            })

            cardView.addView(BodyTextView(requireContext()).apply {
                text =
                    R.string.m2go_user_data_r007_1_delete_account_text_info.let { it1 ->
                        UiUtils.toDisplayString(
                            it1
                        )
                    }
            })

            cardView.addView(BodyTextView(requireContext()).apply {
                text =
                    R.string.m2go_user_data_r007_1_delete_account_text_more_info.let { it1 ->
                        UiUtils.toDisplayString(
                            it1
                        )
                    }
            })

            it.addView(cardView)
        }

    }
}
