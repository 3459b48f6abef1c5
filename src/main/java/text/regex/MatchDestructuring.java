/*
 * Wraps a regex match in a new DestructuredMatch.
 */
package text.regex;

public abstract class MatchDestructuring {

  public static final DestructuredMatch getDestructured(RegexMatch match) {
    return new DestructuredMatch(match);
  }
}
