/*
 * Drives a number stepper's decrement or increment button from raw touch events, with mode 0
 * picking decrement and any other value picking increment. On press it steps once at once and
 * starts an RxJava interval that steps again after the owner's long-press delay and then every
 * repeat interval. Release or cancel disposes that subscription. The running subscription lives in
 * the owner's disposable field, which both buttons share, so the null check keeps a second press
 * from starting another timer while one runs.
 */
package app.widget

import android.view.MotionEvent
import android.view.View
import app.prefs.applySchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Steps the number stepper once on press and repeatedly while the button is held
 */
class HeroElementTouchListener(val owner : NumberStepperView, val mode : Int) : View.OnTouchListener
{
  /**
   * @see View.OnTouchListener.onTouch
   */
  override fun onTouch(view : View, event : MotionEvent) : Boolean
  {
    when(mode)
    {
      // Decrement button
      0 -> {
        when(event.action)
        {
          MotionEvent.ACTION_DOWN -> {
            // Focus is cleared first so that any focus-loss handling on the text field runs before
            // the button changes the value.
            owner.editText?.clearFocus()

            if(owner.disposable == null) {
              owner.decrement()
              owner.disposable = Observable.interval(owner.longPressDelay, owner.repeatInterval, TimeUnit.MILLISECONDS)
                .applySchedulers()
                .subscribe { owner.decrement() }
            }
            return true
          }

          MotionEvent.ACTION_UP -> {
            // performClick is reported on release because the touch is consumed here, so click
            // handling and accessibility still see a click.
            view.performClick()

            owner.disposable?.dispose()
            owner.disposable = null
            return true
          }

          // A cancelled gesture stops the repeat like a release but reports no click.
          MotionEvent.ACTION_CANCEL -> {
            owner.disposable?.dispose()
            owner.disposable = null
            return true
          }
        }
      }

      // Increment button
      else -> {
        when(event.action)
        {
          MotionEvent.ACTION_DOWN -> {
            owner.editText?.clearFocus()

            if(owner.disposable == null) {
              owner.increment()
              owner.disposable = Observable.interval(owner.longPressDelay, owner.repeatInterval, TimeUnit.MILLISECONDS)
                .applySchedulers()
                .subscribe { owner.increment() }
            }
            return true
          }

          MotionEvent.ACTION_UP -> {
            view.performClick()

            owner.disposable?.dispose()
            owner.disposable = null
            return true
          }

          MotionEvent.ACTION_CANCEL -> {
            owner.disposable?.dispose()
            owner.disposable = null
            return true
          }
        }
        // Other increment actions, such as ACTION_MOVE, are not consumed.
        return false
      }
    }
    // Decrement actions other than down, up and cancel fall through to here and are not consumed.
    return false
  }
}
