package tutorial

import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** F11: at the first start the tutorial shows its five pages; "Fertig" on the last one closes it for good. */
@RunWith(AppTestRunner::class)
class TutorialFragmentTest
{
    @Test
    fun pagingToTheLastPageAndTappingDoneClosesTheTutorialForGood()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            val tutorial = activity.supportFragmentManager.fragments.filterIsInstance<TutorialFragment>().single()
            // the first start shows no "next" button: the user swipes from page to page
            for (page in 1..4)
            {
                tutorial.mPager.setCurrentItem(page, false)
                AppStart.idle()
            }
            assertTrue(AppStart.texts(activity).toString(), "Startseite anpassen" in AppStart.texts(activity))
            assertTrue(tutorial.btnDone.visibility == View.VISIBLE)
            tutorial.btnDone.performClick()
            AppStart.idle()
            assertFalse(activity.supportFragmentManager.fragments.any { it is TutorialFragment })

            val again = AppStart.texts(AppStart.launch())
            assertTrue(again.toString(), "Zählerstand" in again)
            assertFalse(again.toString(), "Überspringen" in again)
        }
        finally
        {
            backend.stop()
        }
    }
}
