/*
 * Schedules two RxJava streams once the view exists. The first is a single emission delayed by one
 * second and flat-mapped through a ResultMapper that wraps a UiActionLambda holding the view and a
 * shared animation slot. The second is a one-second interval whose ticks go to a CallbackConsumer
 * and whose errors go to a FunctionConsumer. Both subscriptions are kept in one
 * CompositeDisposable, which onDestroyView empties before the superclass tears down.
 */
package app.example.ui

import android.os.Bundle
import android.view.View
import app.login.UiActionLambda
import app.auth.ResultMapper
import app.prefs.UiUtils
import app.meter3.ConsumerAdapter as CallbackConsumer
import app.ui3.FirstTimeSetupFragment
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

class AnimatedFragment : FirstTimeSetupFragment() {
    val disposables = CompositeDisposable()
    var delayMillis = 200

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The slot is a shared mutable reference that starts at the transmission resource, so
        // whatever receives it can advance it, as LottieAnimatorListener does with this same Ref
        // type.
        val nextAnimation = Ref.ObjectRef<Int?>()
        nextAnimation.element = R.raw.transmission
        val startDisposable = UiUtils.applySchedulers(
            Observable.just(Unit)
                .delay(1, TimeUnit.SECONDS)
        )
            .flatMap(ResultMapper(16, UiActionLambda(10, view, nextAnimation)) as Function<Unit, ObservableSource<Any>>)
            .subscribe()
        disposables.add(startDisposable)

        val rotateDisposable = UiUtils.applySchedulers(Observable.interval(1, TimeUnit.SECONDS))
            .subscribe(
                CallbackConsumer(29, UiActionLambda(11, this, view)),
                FunctionConsumer(0, ErrorLambda.intervalError)
            )
        disposables.add(rotateDisposable)
    }

    override fun onDestroyView() {
        // clear() disposes both subscriptions but leaves the container usable, so a recreated view
        // can add new ones.
        disposables.clear()
        super.onDestroyView()
    }
}
