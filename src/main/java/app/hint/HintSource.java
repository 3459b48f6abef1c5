/*
 * Exposes a hint identifier string and the HintStore that holds its hints.
 */
package app.hint;

public interface HintSource {
    String getHintIdentifier();

    HintStore getHints();
}
