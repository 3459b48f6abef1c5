/*
 * Registers a fake speech-recognizer activity in Robolectric's package manager, then walks
 * MeterReportFlow from the method choice through the voice intro to the voice screen. The request
 * that the microphone starts is captured and answered with two candidate transcripts. The test
 * then checks the primary input and the value that reaches the backend's readings.
 */
package app.meter3

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.speech.RecognizerIntent
import android.view.View
import app.list.FragmentId
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/**
 * With a speech recognizer installed, the method choice offers voice; its intro leads to the voice
 * screen, whose microphone asks the recognizer, and the spoken number fills the value that is sent.
 */
@RunWith(AppTestRunner::class)
class MeterVoiceTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun spokenReadingFillsTheValue()
    {
        // The device's speech recognizer: an activity answering RECOGNIZE_SPEECH.
        val recognizer = ComponentName("com.example.speech", "com.example.speech.Recognizer")
        // The filter carries CATEGORY_DEFAULT because implicit activity resolution matches only
        // filters that declare it. This is done before flow.start(), so the method choice can
        // already find the recognizer.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(recognizer)
            addIntentFilterForActivity(recognizer, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val flow = MeterReportFlow(backend)
        flow.start()
        flow.closeTutorial()
        flow.tap("Per Spracheingabe")
        flow.shows("Zählerstand ansagen", "Sprechen Sie den Zählerstand Ziffer für Ziffer.")
        assertEquals(FragmentId.FRAGMENT_M2GO_METER_VOICE_INTRO, flow.report().fragmentId)
        flow.tap("Aufnahme starten")
        flow.shows("Spracheingabe prüfen")
        flow.report().requireView().findViewById<View>(R.id.voice_input)!!.performClick()

        // Taking the pending request and passing its own intent back to receiveResult routes the
        // answer to the request code the voice screen used.
        val asked = shadowOf(flow.activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        shadowOf(flow.activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("18300", "18 300")))
        AppStart.idle()
        // The result list holds "18300" and "18 300"; the input must end up as exactly "18300".
        assertEquals("18300", flow.report().primaryInput!!.value)
        flow.tap("Übernehmen")
        // Readings are compared as text of a Double, so the spoken 18300 arrives as "18300.0".
        // await polls because sending is asynchronous.
        assertTrue(flow.readings().toString(), AppLogin.await { flow.readings().last() == "18300.0" })
    }
}
