package app.supplier

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import start.AppStart
import start.AppTestRunner

/** Publishing from the supplier area's editor. */
@RunWith(AppTestRunner::class)
class SupplierPublishTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /** "Veröffentlichen" writes the tiles to Firestore's document "current". */
    @Test
    fun publishWritesTheTilesToFirestore()
    {
        val activity = SupplierEditor.open()
        SupplierEditor.action(activity, "Veröffentlichen")

        assertTrue(AppLogin.await { ShadowToast.getTextOfLatestToast() == "Die Daten wurden gespeichert." })
        @Suppress("UNCHECKED_CAST")
        val cards = (SupplierEditor.sbk.document("current").get().result.data!!["cards"] as List<Map<String, Any?>>)
        // the stored document gets the tile as the app holds it, with the order it gave it
        assertEquals(listOf("Strom sparen" to 0L), cards.map { it["title"] to it["order"] })
    }
}
