/*
 * Describes a rule that has a description and can test and act on a RuleSubject, returning a
 * string.
 */
package app.collect;

import app.rules.RuleSubject;

public interface ProtoRule {

    String getDescription();

    boolean check(RuleSubject environment);

    String invoke(RuleSubject environment);
}
