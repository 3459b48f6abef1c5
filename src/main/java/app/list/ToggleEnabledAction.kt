/*
 * Handles the reminder switch. It enables or disables the date and time spinners and recolours the
 * labels. It then either schedules a reminder notification or cancels pending reminder work in
 * WorkManager.
 */
package app.list

import app.security.UiHelper
import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkManager
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView

class ToggleEnabledAction(
  val startSpinner: M2UISpinner?,
  val endSpinner: M2UISpinner?,
  val scheduler: MaintenanceScheduler,
  val enableSwitch: SwitchCompat,
  val startLabel: BodyTextView,
  val endLabel: BodyTextView,
  val context: Context,
) :  (Any?) -> Unit
{
  override fun invoke(p0: Any?)
  {
    val checked = p0 as Boolean

    startSpinner?.isEnabled = checked
    endSpinner?.isEnabled = checked
    val endView = endLabel
    val startView = startLabel
    val owner = scheduler
    val toggle = enableSwitch
    owner.setReminderTextColors(toggle, startView, endView, checked)
    val ctx = context
    if (checked && toggle.isEnabled)
    {
      var sd = owner.dateSubject.value
      var sr = owner.timeSubject.value
      // A delay below one millisecond means the chosen moment is not in the future, so the
      // defaults replace it and the subjects are re-read. Both subjects must already hold values
      // for the !! operators.
      if (owner.remindDelayMillis(sd!!, sr!!) < 1L)
      {
        owner.emitDefaultDate()
        owner.preselectTime()
        sd = owner.dateSubject.value
        sr = owner.timeSubject.value
      }
      UiHelper.scheduleRemindNotification(owner, sd, sr, ctx)
    }
    else
    {
      // Reached when the switch is unchecked or is itself disabled. All work tagged with
      // trackingName is cancelled.
      WorkManager.getInstance(ctx).cancelAllWorkByTag(owner.trackingName)
      owner.setEnabled(false)
    }
  }
}
