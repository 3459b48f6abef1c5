/*
 * One RxJava Function class serves many mapping steps for login, invoices, lists and background
 * work. The constructor fixes a case index and a Kotlin one-argument function. apply hands the
 * input to that function through ViewHelpers.invokeChecked and casts the result to the type the
 * chosen case names. Only case 17 runs an extra step before the call. Only case 28 returns the
 * result uncast. A mismatched index or owner result fails with ClassCastException when apply runs.
 */
package app.auth;

import androidx.work.ListenableWorker;

import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker;

import app.example.ui.ViewHelpers;

import app.list.LoadingData;

import app.prefs.NotificationConfig;

import kotlin.jvm.functions.Function1;

import invoice.Invoice;

import invoices.InvoicesFilteredResult;

import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public final class ResultMapper implements Function {
    /**
     * Branch selector for apply. Values 0 to 28 match a case, and everything else, negatives
     * included, goes to default, which expects an ObservableSource.
     */
    public final int caseIndex;
    /**
     * Kotlin function called with the stream item on every apply call. Its return value is what
     * the mapper emits.
     */
    public final Function1 owner;

    public ResultMapper(int caseIndex, Function1 owner) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object input) {
        switch (caseIndex) {

            case 0:
                // GeneralState is expected by cases 0, 5, 8, 10, 15 and 24, which share this exact
                // body.
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 1:
                // Cases 1 to 4 all cast to LoginState and are otherwise identical, so any of the
                // four gives the same result.
                return (LoginState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 2:
                return (LoginState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 3:
                return (LoginState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 4:
                return (LoginState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 5:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 6:
                // SingleSource results come from cases 6, 11 and 26, and List results come from
                // cases 7, 12, 22 and 25.
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 7:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 8:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 9:
                // Case 9 alone yields a single Invoice, and case 14 alone yields an
                // InvoicesFilteredResult.
                return (Invoice) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 10:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 11:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 12:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 13:
                // ObservableSource is expected by cases 13, 16, 18, 19, 23 and 27 and by default.
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 14:
                return (InvoicesFilteredResult) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 15:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 16:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            // Case 17 is the only branch with a step before the call: it reads
            // StoredCounterReadingsWorker.NOTIFICATION_INFO first. Its result is a WorkManager
            // ListenableWorker.Result.
            case 17:
                // forces class initialization
                NotificationConfig config = StoredCounterReadingsWorker.NOTIFICATION_INFO;
                return (ListenableWorker.Result) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 18:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 19:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 20:
                // Cases 20 and 21 both cast to LoadingData. A null from the owner passes the cast
                // and is returned as null.
                return (LoadingData) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 21:
                return (LoadingData) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 22:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 23:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 24:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 25:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 26:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 27:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 28:
                // No caller in the tree uses this case; its result type is left unchecked.
                return ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);

            // Any index outside 0 to 28, for example 29, lands here.
            default:
                return (ObservableSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
        }
    }
}
