package androidx.work.impl.model

import android.text.Editable
import android.view.View
import androidx.arch.core.util.Function
import at.lansarix.android.m2go.network.client.SIVClient
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.database.collection.ImmutableSortedMap
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.util.Listener
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.mikepenz.materialdrawer.model.interfaces.OnPostBindViewListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import app.log.Logger2

/**
 * The constructor value a picks the branch in every method that switches on it. Methods that never
 * read it act the same for every instance.
 */
class a_2(@JvmField val a: Int) : Function<Any?, Any?>, SingleOnSubscribe<Any?>, LabelFormatter,
	ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter,
	LibraryVersionComponent.VersionExtractor<Any?>, Transformer<Any?, Any?>,
	ImmutableSortedMap.Builder.KeyTranslator<Any?, Any?>, Continuation<Any?, Any?>,
	com.google.firebase.firestore.util.Function<Any?, Any?>, Listener<Any?>, OnSuccessListener<Any?>,
	SuccessContinuation<Any?, Void>, OnFailureListener, OnCompleteListener<Any?>, OnPostBindViewListener
{
	override fun apply(size: com.google.android.material.shape.CornerSize): com.google.android.material.shape.CornerSize
	{
		return com.google.android.material.carousel.MaskableFrameLayout.a(size)
	}

	// A value of 22 needs a ConfigContainer. 23 and every other value need a FetchResponse. Any
	// other input type throws ClassCastException.
	override fun then(input: Any?): Task<Void>
	{
		return when (a)
		{
			22 -> { input as ConfigContainer; com.google.firebase.remoteconfig.FirebaseRemoteConfig.c(input) }
			23 -> { input as ConfigFetchHandler.FetchResponse; com.google.firebase.remoteconfig.FirebaseRemoteConfig.e(input) }
			else -> { input as ConfigFetchHandler.FetchResponse; com.google.firebase.remoteconfig.FirebaseRemoteConfig.f(input) }
		}
	}

	@Throws(FirebaseFirestoreException::class)
	override fun then(task: Task<Any?>): Any?
	{
		// Any value of a not listed here falls through to FcmBroadcastProcessor.c.
		return when (a)
		{
			19 -> com.google.firebase.messaging.FcmBroadcastProcessor.d(task)
			18 -> com.google.firebase.firestore.util.Util.e(task)
			16 -> com.google.firebase.firestore.core.Transaction.b(task)
			14 -> com.google.firebase.firestore.core.FirestoreClient.h(task)
			12 -> com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider.c(task)
			else -> com.google.firebase.messaging.FcmBroadcastProcessor.c(task)
		}
	}

	// toInt truncates toward zero, so 2.9f shows "2" and -1.5f shows "-1". NaN shows "0".
	override fun getFormattedValue(value: Float): String
	{
		return value.toInt().toString()
	}

	// This overload takes Any?, so it does not clash with apply(CornerSize). A value of 0 needs a
	// List, and unlisted values need a MessagingClientEventExtension.
	override fun apply(`object`: Any?): Any?
	{
		return when (a)
		{
			13 -> {
				`object` as com.google.firebase.firestore.core.FieldFilter
				com.google.firebase.firestore.core.CompositeFilter.a(`object`)
			}
			0 -> WorkSpec.a(`object` as List<Nothing>)
			10 -> {
				`object` as com.google.firebase.crashlytics.internal.model.CrashlyticsReport
				com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender.a(`object`)
			}
			else -> (`object` as MessagingClientEventExtension).toByteArray()
		}
	}

	// The value must be a ClientCall. Anything else throws ClassCastException before halfClose
	// runs.
	override fun onSuccess(number: Any?)
	{
		(number as io.grpc.ClientCall<Any?, Any?>).halfClose()
	}

	override fun onComplete(task: Task<Any?>)
	{
		task.isSuccessful
	}

	override fun onFailure(it: Exception)
	{
		// A null message is logged as an empty string, because logException is given a non-null
		// text.
		Logger2.logException(it, it.message ?: "", "UpdateManager", null)
	}

	override fun onValue(number: Any?)
	{
		com.google.firebase.firestore.core.FirestoreClient.m(number as String)
	}

	override fun countLength(text: Editable?): Int
	{
		return com.google.android.material.textfield.TextInputLayout.a(text)
	}

	override fun extract(number: Any?): String
	{
		// Every branch requires a Context. Values other than 6, 7 and 8 use
		// FirebaseCommonRegistrar.a.
		return when (a)
		{
			8 -> com.google.firebase.FirebaseCommonRegistrar.d(number as android.content.Context)
			7 -> com.google.firebase.FirebaseCommonRegistrar.b(number as android.content.Context)
			6 -> com.google.firebase.FirebaseCommonRegistrar.c(number as android.content.Context)
			else -> com.google.firebase.FirebaseCommonRegistrar.a(number as android.content.Context)
		}
	}

	override fun subscribe(emitter: SingleEmitter<Any?>)
	{
		// Only a == 1 emits the login token. Every other value emits the logout result.
		if (1 == a) SIVClient.emitLoginToken(emitter)
		else SIVClient.emitLogoutResult(emitter)
	}

	override fun translate(key: Any?): Any?
	{
		return com.google.firebase.database.collection.ImmutableSortedMap.Builder.a(key)
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	override fun onBindView(item: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>, view: View)
	{
		// The check skips the setter when the view is already enabled. A disabled view is always
		// left enabled.
		if (!view.isEnabled) view.isEnabled = true
	}
}
