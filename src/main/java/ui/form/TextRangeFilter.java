/*
 * InputFilter that strips surrogate characters from new input. It returns the shortened text when
 * something was removed, and otherwise returns null, which Android treats as accepting the input
 * unchanged.
 */
package ui.form;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.StringsKt;

public final class TextRangeFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest,
                               int destStart, int destEnd) {
        if (source != null) {
            String text = source.toString();
            boolean removed = false;
            for (int i = sourceStart; i < sourceEnd; i++) {
                char ch = text.charAt(i);
                if (Character.getType(ch) == Character.SURROGATE) {
                    // Removes each surrogate found together with the char after it, so a
                    // whole pair goes at once.
                    text = StringsKt.removeRange(text, i, i + 2).toString();
                    sourceEnd -= 2;
                    // Example: for "a", a surrogate pair, then "b" in range 0 to 4, the pair at
                    // index 1 is cut, the end drops to 2, and index 1 is checked again, now
                    // holding "b".
                    i--;
                    removed = true;
                }
            }
            if (removed) {
                return text;
            }
        }
        return null;
    }
}
