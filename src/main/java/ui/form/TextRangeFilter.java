package ui.form;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.StringsKt;

public final class TextRangeFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest,
                               int destStart, int destEnd) {
        if (source != null) {
            for (int i = sourceStart; i < sourceEnd; i++) {
                char ch = source.charAt(i);
                if (Character.getType(ch) == Character.SURROGATE) {
                    // Removes the first surrogate found together with the char after it, so a
                    // whole pair goes at once.
                    return StringsKt.removeRange(source.toString(), i, i + 2).toString();
                }
            }
        }
        // Returning null tells Android to accept the input as typed.
        return null;
    }
}
