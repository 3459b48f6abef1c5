/*
 * Presents a regex match's groups as a list: the size and each value are read from the wrapped
 * matcher result on every call. Lookups with an argument that is not a String report not found
 * without searching.
 */
package text.regex;

import collections.BaseList;

public final class MatchGroupList extends BaseList {
    public final MatcherMatch matchResult;

    @Override
    public final boolean contains(Object element) {
        return !(element instanceof String) ? false : this.contains((String) element);
    }

    public boolean contains(String element) {
        return super.contains(element);
    }

    @Override
    public String get(int index) {
        String group = MatcherMatch._access$getMatchResult(this.matchResult).group(index);
        // A group that took no part in the match yields an empty string instead of null.
        return group != null ? group : "";
    }

    @Override
    public final int indexOf(Object element) {
        return !(element instanceof String) ? -1 : this.indexOf((String) element);
    }

    public int indexOf(String element) {
        return super.indexOf(element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        return !(element instanceof String) ? -1 : this.lastIndexOf((String) element);
    }

    public int lastIndexOf(String element) {
        return super.lastIndexOf(element);
    }

    public MatchGroupList(MatcherMatch matchResult) {
        super();
        this.matchResult = matchResult;
    }

    @Override
    public int getSize() {
        // Adds one for group zero, the whole match: the pattern "(a)(b)" has groupCount 2, so the
        // size is 3.
        return MatcherMatch._access$getMatchResult(this.matchResult).groupCount() + 1;
    }
}
