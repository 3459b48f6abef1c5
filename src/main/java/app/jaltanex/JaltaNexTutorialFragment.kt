package app.jaltanex

import app.analytics.CardAnimator
import app.analytics.TutorialEvent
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
   * Allowed when there are no pages at all, or when AppHelper reports the field enabled for this
   * fragment.
   */
  override val isTutorialAllowed: Boolean
    get() = !hasTutorial() || AppHelper.isFieldEnabled(this)

  override val tutorialTag: String
    get() = AppHelper.tutorialTagOf(this)

  override fun enableTutorial(enable: Boolean) {
    x_2.E(this, enable)
  }

  override fun updateTutorialStep(visible: Boolean) {
    x_2.x(this, visible)
  }

  override fun finishTutorial() {
    AppHelper.enableField(this)
  }

  override fun beginTutorial() {
    AppHelper.beginTutorial(this)
  }

  /**
   * The getter below always returns a list, so this is true unless a subclass overrides
   * tutorialPages to return null.
   */
  override fun hasTutorial(): Boolean = tutorialPages != null

  override val cardAnimator: CardAnimator?
    get() = null

  override val tutorialId: String?
    get() = null

  override fun startTutorial() {}

  /**
   * A fresh list of three pages is built on every read.
   */
  override val tutorialPages: List<InfoFragment>?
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

  override fun trackTutorial() {
    TutorialEvent(false, fragmentIdOverride).log()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // The parent's items are added first, then the wallet menu goes into the same menu.
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.via_cash_wallet_menu, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // True means the shared handler consumed the item; otherwise the parent decides.
    return if (x_2.e(this, item.itemId)) {
      true
    } else super.onOptionsItemSelected(item)
  }
}
