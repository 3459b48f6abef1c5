/*
 * Adds a three-page tutorial and an extra menu to the cash wallet screens and serves them through
 * the TutorialHost contract. The host reads the pages through items and hasTutorial and builds the
 * tracking event through createTutorial. onTutorialClosed calls AppHelper.enableField, and
 * isBackEnabled checks AppHelper.isFieldEnabled for the same fragment. Menu handling inflates this
 * menu after the parent's and offers each selected item to x_2.e before the parent.
 */
package app.jaltanex

import app.analytics.CardAnimator
import app.analytics.TutorialEvent
import app.analytics.ScreenEvent
import app.analytics.TrackingEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.common.AppHelpers
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2
import app.prefs.UiUtils
import tutorial.InfoFragment
import app.ui3.TutorialHost
import app.util.AppHelper

open class JaltaNexTutorialFragment : JaltaNexBaseFragment(), TutorialHost {

  /**
   * tutorialPages is never null here, so hasTutorial is always true and back depends only on
   * AppHelper.isFieldEnabled.
   */
  override fun isBackEnabled(): Boolean = !hasTutorial() || AppHelper.isFieldEnabled(this)

  val tutorialTag: String
    get() = storagePreferencesKey

  override fun enableTutorial(enable: Boolean) {
    x_2.E(this, enable)
  }

  override fun setLoading(loading: Boolean) {
    x_2.x(this, loading)
  }

  // Closing the tutorial marks it as seen.
  override fun onTutorialClosed() {
    AppHelper.enableField(this)
  }

  // The tutorial is shown from its first page.
  fun beginTutorial() {
    setLoading(true)
  }

  override fun hasTutorial(): Boolean = tutorialPages != null

  val cardAnimator: CardAnimator?
    get() = null

  val tutorialId: String?
    get() = null

  fun startTutorial() {}

  /**
   * The screen name is the resolved flow title plus ": Tutorial"; a null title leaves just ":
   * Tutorial".
   */
  override fun createTutorial(): TrackingEvent =
    x_2.B(ScreenEvent(AppHelper.resolveFlowTitle(fragmentId).orEmpty() + ": Tutorial", activity), TutorialEvent(true, fragmentId))

  override fun items(): List<*>? = tutorialPages

  /**
   * Being a getter, each access builds a fresh list of three pages, with their strings resolved at
   * that moment.
   */
  val tutorialPages: List<InfoFragment>?
    get() = listOf(
      AppHelpers.newTutorialPage(
        R.drawable.ic_jaltanex_tutorial_01,
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_1_title),
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_1_text)
      ),
      AppHelpers.newTutorialPage(
        R.drawable.ic_jaltanex_tutorial_02,
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_2_title),
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_2_text)
      ),
      AppHelpers.newTutorialPage(
        R.drawable.ic_jaltanex_tutorial_03,
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_3_title),
        UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r007_tutorial_3_text)
      )
    )

  /**
   * Logs with false and fragmentIdOverride, whereas createTutorial uses true and fragmentId.
   */
  fun trackTutorial() {
    TutorialEvent(false, fragmentIdOverride).log()
  }

  /**
   * Super runs first, so these items are added after whatever the parent contributes.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.via_cash_wallet_menu, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (x_2.e(this, item.itemId)) {
      true
    } else super.onOptionsItemSelected(item)
  }
}
