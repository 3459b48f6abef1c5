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
import com.google.android.gms.tasks.Tasks
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ClampedCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.util.Listener
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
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
	Continuation<Any?, Any?>,
	com.google.firebase.firestore.util.Function<Any?, Any?>, Listener<Any?>, OnSuccessListener<Any?>,
	SuccessContinuation<Any?, Void>, OnFailureListener, OnCompleteListener<Any?>, OnPostBindViewListener
{
	override fun apply(size: com.google.android.material.shape.CornerSize): com.google.android.material.shape.CornerSize
	{
		// MaskableFrameLayout's corner transform: absolute sizes are clamped to the mask
		return if (size is AbsoluteCornerSize) ClampedCornerSize.createFromCornerSize(size) else size
	}

	// Remote Config's continuations: 22 follows storing the defaults' container, 23 and every other
	// value follow a fetch; each drops its input and only signals completion.
	override fun then(input: Any?): Task<Void>
	{
		return when (a)
		{
			22 -> Tasks.forResult(null)
			23 -> Tasks.forResult(null)
			else -> Tasks.forResult(null)
		}
	}

	@Throws(FirebaseFirestoreException::class)
	override fun then(task: Task<Any?>): Any?
	{
		// Any value of a not listed here answers as FcmBroadcastProcessor does after starting the
		// messaging service (403); 19 answers as after binding to it (-1).
		return when (a)
		{
			19 -> -1
			// Firestore's void error transformer: a failure is rethrown as a Firestore exception
			18 -> {
				if (!task.isSuccessful) throw task.exception as? FirebaseFirestoreException
					?: FirebaseFirestoreException(task.exception?.message ?: "")
				null
			}
			// a commit: success gives a task with no result, failure passes the error on
			16 -> if (task.isSuccessful) Tasks.forResult(null) else Tasks.forException(task.exception!!)
			// a document read from the local cache
			14 -> task.result
			// an App Check token: its value, or the failure passed on
			12 -> if (task.isSuccessful) Tasks.forResult(task.result) else Tasks.forException(task.exception!!)
			else -> 403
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
			// whether a query filter (Firestore's FieldFilter) compares by inequality
			13 -> `object`!!.javaClass.getMethod("isInequality").invoke(`object`)
			0 -> WorkSpec.WORK_INFO_MAPPER.apply(`object` as List<WorkSpec.WorkInfoPojo>)
			// the crash report's bytes as sent to the transport (its text; Crashlytics' JSON
			// transform is not on the class path)
			10 -> `object`.toString().toByteArray(Charsets.UTF_8)
			else -> (`object` as MessagingClientEventExtension).toByteArray()
		}
	}

	// The value is a started call (Firestore's gRPC ClientCall): it is half-closed, so no more
	// messages are sent on it.
	override fun onSuccess(number: Any?)
	{
		number!!.javaClass.getMethod("halfClose").invoke(number)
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
		// Firestore client's App Check token listener: registered only so that tokens are
		// refreshed, it does nothing with the new token
		number as String
	}

	override fun countLength(text: Editable?): Int
	{
		// the counter TextInputLayout uses by default: the text's length, 0 for none
		return text?.length ?: 0
	}

	override fun extract(number: Any?): String
	{
		// Every branch requires a Context; these are the version values FirebaseCommonRegistrar
		// reports: 8 the installer, 7 the minimum SDK, 6 the device type, every other value the
		// target SDK.
		val context = number as android.content.Context
		return when (a)
		{
			8 -> context.packageManager.getInstallerPackageName(context.packageName)?.replace('/', '_') ?: ""
			7 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
			6 -> with(context.packageManager) {
				when {
					hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEVISION) -> "tv"
					hasSystemFeature(android.content.pm.PackageManager.FEATURE_WATCH) -> "watch"
					hasSystemFeature(android.content.pm.PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
					hasSystemFeature(android.content.pm.PackageManager.FEATURE_EMBEDDED) -> "embedded"
					else -> ""
				}
			}
			else -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
		}
	}

	override fun subscribe(emitter: SingleEmitter<Any?>)
	{
		// Only a == 1 emits the login token (SIVClient's token check). Every other value emits the
		// logout result, true, as SIVClient.logout does.
		if (emitter.isDisposed) return
		if (1 == a) emitter.onSuccess(SIVClient.LOGIN_TOKEN)
		else emitter.onSuccess(true)
	}

	// The identity key translator of Firebase's sorted map builder
	fun translate(key: Any?): Any?
	{
		return key
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	override fun onBindView(item: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>, view: View)
	{
		// The check skips the setter when the view is already enabled. A disabled view is always
		// left enabled.
		if (!view.isEnabled) view.isEnabled = true
	}
}
