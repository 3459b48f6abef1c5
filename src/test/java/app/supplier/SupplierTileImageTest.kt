/*
 * Creates a large tile with a picture and checks that the picture reaches Firestore unchanged. The
 * picker's launch is caught by the activity's shadow, and its answer is a content URI whose stream
 * the shadow resolver serves. The test waits until the image store reports processing and then
 * saves. Afterwards the tile's image section documents are read back, put in order and decoded,
 * and their bytes must be identical to the picked ones.
 */
package app.supplier

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView
import java.io.ByteArrayInputStream

/** A picture picked on a large tile's form is stored with the tile. */
@RunWith(AppTestRunner::class)
class SupplierTileImageTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pickedPictureIsUploadedWithTheNewTile()
    {
        // Byte i holds i mod 251, so the values run 0 to 250 and start again: byte 250 is 250,
        // byte 251 is 0 and byte 502 is 0.
        val picture = ByteArray(2000) { (it % 251).toByte() }
        val activity = SupplierEditor.open()
        // The form for a large tile, unlike the small one, has a picture field, labelled "Bild".
        SupplierEditor.action(activity, "Große Kachel")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Bild" in AppStart.texts(activity) })
        activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_title)!!.value = "Unser Kundencenter"
        activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_description)!!.value = "Öffnungszeiten und Anfahrt"
        activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_url)!!.value = "https://example.org/kundencenter"

        // the tap on the picture opens the system's photo picker, which answers with the picked file
        activity.findViewById<android.view.View>(R.id.image)!!.performClick()
        AppStart.idle()
        // The picker's launch is not run; the shadow records the intent, and !! fails if no
        // activity was started for a result.
        val request = shadowOf(activity).nextStartedActivityForResult!!
        val picked = Uri.parse("content://media/picker/0/42")
        // The app reads the picture through the content resolver, so the URI is given the test
        // bytes.
        shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(picture))
        // Answers the recorded request with RESULT_OK and the URI as data, as a picker would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        val store = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
        // The store's processing flag turning true shows that the app began working on the picked
        // picture.
        assertTrue(AppLogin.await { store.processing.value == true })

        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Speichern")!!.performClick()
        // Both titles must be listed: the new tile is added next to the seeded one.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            "Bitte warten" !in AppStart.texts(activity) && "Unser Kundencenter" in AppStart.texts(activity) && "Strom sparen" in AppStart.texts(activity) })
        // imageIds names the Firestore documents that hold the tile's picture sections; !! fails
        // if the tile was saved without any.
        val ids = store.itemsSubject.value!!.data.single { it.title == "Unser Kundencenter" }.imageIds!!
        // the tile's picture sections in Firestore hold the picked file
        val stored = ids.map { SupplierEditor.sbk.document(it).get().result.data!! }.sortedBy { it["index"] as Long }
            .flatMap { Base64.decode(it["data"] as String, Base64.NO_WRAP).toList() }
        // Sections are sorted by their "index" field, Base64-decoded without line breaks and
        // joined. A missing, reordered or altered section would change the array, so the whole
        // 2000 bytes are compared.
        assertArrayEquals(picture, stored.toByteArray())
    }
}
