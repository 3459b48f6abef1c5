/*
 * Base for filters that narrow a list by a query string.
 */
package search;

import java.util.List;

public abstract class KeyedListFilter {
    public abstract List filter(String query, List list);
}
