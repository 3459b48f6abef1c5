/*
 * Wraps a Callback2 receiver as an RxJava Function. Its apply passes the argument to
 * ViewHelpers.invokeWithValue, together with the receiver and two fixed label strings, then casts
 * the result to the type chosen by caseIndex. Both fields are set once in the constructor, so an
 * instance always applies the same cast. Because apply is declared to return Object, the cast does
 * not change the returned object; it only checks its type at runtime.
 */
package app.meter3;

import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

import app.auth.GeneralState;
import core.Pair;
import functions.Callback2;
import app.meter4.LocationResponse;
import app.meter4.MeterNaming;
import app.example.ui.ViewHelpers;

// Adapts a function to an Rx Function; the case index picks the result type.
public final class DispatchFunction implements Function {
    @Override
    public final Object apply(Object p0) {
        // Every case makes the identical call, and the branches differ only in the target type of
        // the cast. A result that is not an instance of that type throws ClassCastException here,
        // while null passes any cast. For example, caseIndex 3 expects a List, 16 a Boolean and 24
        // a LocationResponse.
        switch (this.caseIndex) {
            case 0:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 1:
                return (ObservableSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 2:
                return (ObservableSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 3:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 4:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 5:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 6:
                return (MeterCount) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 7:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 8:
                return (MeterCount) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 9:
                return (ObservableSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 10:
                return (ObservableSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 11:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 12:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 13:
                return (Pair) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 14:
                return (GeneralState) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 15:
                return (List) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 16:
                return (Boolean) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 17:
                return (Pair) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 18:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 19:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 20:
                return (Map) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 21:
                return (GeneralState) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 22:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 23:
                return (GeneralState) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 24:
                return (LocationResponse) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 25:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 26:
                return (GeneralState) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 27:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            case 28:
                return (SingleSource) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
            // Any index not matched above, such as 29 or a negative value, lands here, so the
            // result must be a MeterNaming.
            default:
                return (MeterNaming) ViewHelpers.invokeWithValue(this.receiver, "$tmp0", p0, "p0", p0);
        }
    }

    /**
     * Chooses the cast in apply and is final, so it is fixed for the instance's lifetime. The
     * distinct labels run from 0 through 28, and every other value falls to the default branch.
     */
    public final int caseIndex;
    /**
     * Passed as the first argument to ViewHelpers.invokeWithValue on every apply call.
     */
    public final Callback2 receiver;

    /**
     * Both values are stored as given without checks, so an out-of-range index is not rejected
     * here.
     */
    public DispatchFunction(int caseIndex, Callback2 receiver) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }
}
