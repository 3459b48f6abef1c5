/*
 * Inflates a panel of three buttons and, once a fragment is bound, hands each button's clicks to a
 * PlaygroundClickListener carrying that fragment and a distinct number.
 */
package playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import app.dev.playground.FragmentAwareView
import app.dev.playground.PlaygroundClickListener
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment

class NotificationsPlaygroundView(context: Context) : FrameLayout(context), FragmentAwareView {

    override fun isVisible(): Boolean = true

    lateinit var mScrBtn: Button
    lateinit var mMeterReminderBtn: Button
    lateinit var mDownPaymentReminderBtn: Button

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching the layout to this view lets the findViewById calls below find the buttons.
        layoutInflater.inflate(R.layout.v_dev_playground_notifications2, this, true)
        mScrBtn = findViewById(R.id.btnSCR)
        mMeterReminderBtn = findViewById(R.id.meter_reminder_btn)
        mDownPaymentReminderBtn = findViewById(R.id.down_payment_reminder_btn)
    }

    override fun bindFragment(fragment: DevPlaygroundFragment) {
        // Buttons have no listeners until bindFragment runs; the numbers 1, 2 and 3 are all that
        // tell the three listeners apart.
        mScrBtn.setOnClickListener(PlaygroundClickListener(fragment, 1))
        mMeterReminderBtn.setOnClickListener(PlaygroundClickListener(fragment, 2))
        mDownPaymentReminderBtn.setOnClickListener(PlaygroundClickListener(fragment, 3))
    }

}
