/*
 * Handles clicks on the developer playground buttons, choosing the action by the integer argument
 * given at construction, or by the clicked view's id for argument 15. Several cases read the
 * current value of a repository subject, build a changed copy and push it back with onNext, so
 * that whoever observes that subject receives the new value. Other cases navigate, log an
 * analytics event, share the log file or throw on purpose, and arguments 0, 1, 4, 5, 6, 9 and 13
 * do nothing. Every repository case casts BaseApplication.instance to ApplicationImpl and uses !!
 * on the subject's current value, so both must hold when the button is clicked.
 */
package app.clicks

import android.view.View

import app.analytics.AnalyticsEvent
import app.contract.ContractFilter
import app.core.BaseApplication
import app.date.DateUtils
import app.dev.playground.DevConfig
import dev.playground.DevPlaygroundFragment
import app.log.Logger2
import app.ui3.BaseFragment
import app.ui3.FeatureType
import app.ui3.FragmentType
import app.util.AppHelper

import at.lansarix.android.app.ApplicationImpl

/**
 * The argument is fixed for the listener's lifetime, so each button gets its own instance.
 */
class ButtonClickListener(
    val argument: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (argument) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
                (BaseApplication.instance as ApplicationImpl).getFilterRepository().run {
                    // copy keeps every other filter field and sets a five-year range ending at the
                    // current year: if currentYear is Y, startYear is Y - 4 and endYear is Y, both
                    // included.
                    this.filterSubject.value!!
                        .copy(
                            startYear = (DateUtils.currentYear - 4),
                            endYear = DateUtils.currentYear
                        )
                        .let { f ->
                            this.filterSubject.onNext(f)
                        }
                }
            }

            3 -> {
                (BaseApplication.instance as ApplicationImpl).getFilterRepository().run {
                    // Only onlyOpened changes, and the rest of the current filter is carried over.
                    this.filterSubject.value!!
                        .copy(
                            onlyOpened = false
                        )
                        .let { f ->
                            this.filterSubject.onNext(f)
                        }
                }
            }

            4 -> {
            }

            5 -> {
            }

            6 -> {
            }

            7 -> {
                // Intentionally forced crash. You can use this button to test the crash handling
                throw java.lang.RuntimeException("This crash was forced on purpose via the \"crash\" button in the Dev Playground")
            }

            8 -> {
                // The host is read once and is also passed to the error dialog in the catch block,
                // where it may still be null.
                val activity = BaseFragment.activityHost

                try {
                    if (activity == null) {
                        val m: String = "Unable to send file, missing context (MainActivityBase is NULL)"

                        Logger2.log(null, m, "M2CoreDevPlaygroundLoggingView", null)

                        // In this branch the dialog gets a null activity, because the host was
                        // found to be null.
                        AppHelper.showErrorDialog(m, null, activity)
                    } else {
                        AppHelper.shareLogFile(activity)
                    }
                } catch (e: Exception) {
                    // The logged text packs the message and the stack trace into one string, while
                    // the dialog below gets them as separate arguments.
                    val m: String = "Sending log failed\n${e.message}\n${e.stackTraceToString()}"

                    Logger2.log(null, m, "M2CoreDevPlaygroundLoggingView", null)

                    AppHelper.showErrorDialog(e.message, e.stackTraceToString(), activity)
                }
            }

            9 -> {
            }

            10 -> {
                (BaseApplication.instance as ApplicationImpl).getInvoiceMarkDateRepository().run {
                    // copy(false) sets the first constructor parameter by position and keeps the
                    // others.
                    this.stateSubject.value!!
                        .copy(false)
                        .let { f ->
                            this.stateSubject.onNext(f)
                        }
                }
            }

            11 -> {
                (BaseApplication.instance as ApplicationImpl).getContractRepository().run {
                    // The current value is only read, which still needs it to be non-null, and is
                    // then replaced by a new ContractFilter(false), so nothing else from the
                    // current filter is carried over.
                    this.filterState.value!!
                        .let { ContractFilter(false) }
                        .let { f ->
                            this.filterState.onNext(f)
                        }
                }
            }

            12 -> {
                // Nothing happens when no activity host is set.
                BaseFragment.activityHost?.navigateTo(FragmentType.FRAGMENT_PRIVACY_POLICY)
            }

            13 -> {
            }

            14 -> {
                AnalyticsEvent("newcountervalue_ocr_initialize").log()
            }

            15 -> {
                // Here the clicked view's id picks the action: 0 enables down payment, 1 disables
                // it, and any other id is ignored.
                v.id.let { id ->
                    when (id) {
                        0 -> {
                            (BaseApplication.instance as ApplicationImpl).getDownPaymentRepository().enabledSubject.onNext(true)
                        }

                        1 -> {
                            (BaseApplication.instance as ApplicationImpl).getDownPaymentRepository().enabledSubject.onNext(false)
                        }
                    }
                }
            }

            else -> {
                // Mark the playground configuration and open the developer playground
                DevPlaygroundFragment
                    .run {
                        // first is set on the shared config before it is emitted, so subscribers
                        // of viewCreatedSubject already see the flag when they receive it.
                        this.devConfig.let { c: DevConfig ->
                            c.first = true
                            this.viewCreatedSubject.onNext(c)
                        }
                    }
                BaseFragment
                    .run {
                        // this@run is the BaseFragment receiver of run, and navigation is skipped
                        // when there is no activity host.
                        this@run.activityHost
                            ?.navigateToFeature(
                                FeatureType.developer_playground,
                                true
                            )
                    }
            }
        }
    }
}
