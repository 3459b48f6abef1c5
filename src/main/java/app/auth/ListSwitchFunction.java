/*
 * One RxJava Function class serves many mapping steps. The constructor fixes a case index and a
 * Kotlin one-argument function, and apply hands each input to that function through
 * ViewHelpers.invokeChecked, then casts the result to the type that case names. Apart from case 9,
 * which returns the result uncast, the branches differ only in their cast. A wrong index, or an
 * owner that returns another type, shows up as a ClassCastException when apply runs, not at
 * construction.
 */
package app.auth;

import app.meter4.LocationResponse;

import app.example.ui.ViewHelpers;

import kotlin.jvm.functions.Function1;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public final class ListSwitchFunction implements Function {
    /**
     * Selects the branch in apply. Values 0 to 28 have their own case, and any other value,
     * negative included, falls to default.
     */
    public final int caseIndex;
    /**
     * The function that produces the value. It is passed to ViewHelpers.invokeChecked together
     * with the input on every apply call.
     */
    public final Function1 owner;

    public ListSwitchFunction(int caseIndex, Function1 owner) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object input) {
        // Example: with caseIndex 13 the result is cast to Boolean, so an owner that answers with
        // a String throws ClassCastException here. A null result passes any of these casts.
        switch (caseIndex) {

            case 0:
                // Cases 0, 1, 14, 15 and 20 expect a SingleSource, which the surrounding stream
                // can subscribe to next.
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 1:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 2:
                // The GeneralState cases (2, 4, 5, 7, 10, 11, 12, 16, 18, 19, 21 to 28) share one
                // identical body, so which of these labels a caller picks has no effect on
                // behaviour.
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 3:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 4:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 5:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 6:
                // Case 6 is the only one that expects a LocationResponse.
                return (LocationResponse) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 7:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 8:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 9:
                // No caller in the tree uses this case; its result type is left unchecked.
                return ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 10:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 11:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 12:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 13:
                // The cast is to the Boolean wrapper and nothing unboxes it here, so a null result
                // comes back as null rather than throwing.
                return (Boolean) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 14:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 15:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 16:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 17:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 18:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 19:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 20:
                return (SingleSource) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 21:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 22:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 23:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 24:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 25:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 26:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 27:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
            case 28:
                return (GeneralState) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);

            // Catches every index not listed above, such as 29 or -1, and casts to List, the same
            // as cases 3, 8 and 17.
            default:
                return (List) ViewHelpers.invokeChecked(owner, "$tmp0", input, "p0", input);
        }
    }
}
