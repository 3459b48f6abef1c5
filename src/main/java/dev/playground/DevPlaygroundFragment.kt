/*
 * Builds a developer screen by stacking a fixed list of playground views into a holder layout once
 * the fragment's view is created. The companion holds a shared DevConfig and a PublishSubject, so
 * both outlive any single fragment instance. The DevConfig is enabled and marked as debug when the
 * app's build type is "debug". Each list entry that is an Android View is added in list order with
 * dividers between entries. Each added entry is then bound to this fragment.
 */
package dev.playground

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.core.BaseApplication
import app.dev.playground.AutoUpdateSettingsView
import app.dev.playground.DevConfig
import app.dev.playground.FragmentAwareView
import app.dev.playground.PlaygroundLoggingView
import app.dev.playground.PlaygroundSettingsView
import app.dev.playground.PlaygroundSwitchView
import app.dev.playground.PlaygroundToolView
import app.ui3.FirstTimeSetupFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.subjects.PublishSubject
import playground.NotificationsPlaygroundView
import playground.PlaygroundClientView
import playground.ScanPlaygroundView

class DevPlaygroundFragment: FirstTimeSetupFragment() {
  companion object {
    val devConfig = DevConfig().apply {
      this.enabled = true
      this.debugBuild = BaseApplication.appHolder.getAppInstance().isBuildType("debug")
    }

    /**
     * Nothing in this fragment emits on this subject.
     */
    val viewCreatedSubject: PublishSubject<Any> = PublishSubject.create()
  }

  /* Lifecycle Management ********************************************************************************************************************* */

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    view.findViewById<LinearLayout>(R.id.dev_playground_views_holder)?.let { parent ->
      val rawInstance = BaseApplication.appHolder.getAppInstance() as ApplicationImpl
      // Resolve the lazily created session service
      rawInstance.sessionService.value
      with (requireContext()) {
        // List order is screen order; the same view class appears several times with different
        // integer arguments.
        val playgroundViews = listOf<FragmentAwareView>(
            PlaygroundToolView(this, 2),
            PlaygroundSettingsView(this, 1),
            PlaygroundToolView(this, 0),
            PlaygroundSwitchView(this, 0),
            PlaygroundSwitchView(this, 1),
            PlaygroundSettingsView(this, 2),
            ScanPlaygroundView(this),
            PlaygroundToolView(this, 1),
            PlaygroundClientView(this),
            AutoUpdateSettingsView(this),
            NotificationsPlaygroundView(this),
            PlaygroundLoggingView(this),
            PlaygroundSettingsView(this, 0),
            PlaygroundSwitchView(this, 2),
            PlaygroundSwitchView(this, 3),
        )

        for ((index, view) in playgroundViews.withIndex()) {
          if (view !is View) { continue }

          // A divider goes before every visible entry except index 0; invisible views are added
          // with no divider before them.
          if ((index != 0) && view.isVisible) {
            parent.addView(layoutInflater.inflate(R.layout.v_dev_playground_divider, null))
          }
          parent.addView(view)
          // Binding happens only after the view has been attached to the parent.
          view.bindFragment(this@DevPlaygroundFragment)
        }
      }
    }
  }
}
