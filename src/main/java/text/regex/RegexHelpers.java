/*
 * Adapters from java.util.regex Matcher calls to RegexMatch objects, returning null when there is
 * no match.
 */
package text.regex;

import java.util.regex.Matcher;

public abstract class RegexHelpers {

  public static final RegexMatch _access$findNext(Matcher matcher, int from, CharSequence input) {
    // Searches from index from onward; Matcher.find(int) resets the matcher before searching.
    return !matcher.find(from) ? null : new MatcherMatch(matcher, input);
  }

  public static final RegexMatch _access$matchEntire(Matcher matcher, CharSequence input) {
    return !matcher.matches() ? null : new MatcherMatch(matcher, input);
  }

  // Combines the values of all given options into one bit mask.
  public static final int _access$toInt(Iterable options) {
    // An empty iterable gives 0; options with values 2 and 8 give 10.
    int flags = 0;
    for (MatchFlag flag : (Iterable<MatchFlag>) options) {
      flags |= ((MatchOption) flag).getValue();
    }
    return flags;
  }
}
