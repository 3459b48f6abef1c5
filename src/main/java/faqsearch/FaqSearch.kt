package faqsearch

import faq.SearchItemProvider
import search2.SearchTreeItem

object FaqSearch {
    /**
     * Returns the first of the provider's entries, in order, that the predicate accepts; an entry
     * found among an entry's sub-items gives that entry instead when parent is true. Null when
     * nothing matches.
     */
    fun findFirstMatch(provider: SearchItemProvider, predicate: (Any?) -> Any?, parent: Boolean): SearchTreeItem? {
        provider.faqItems().forEach { item ->
            if (predicate(item) == true) return item
            item.subItems?.firstOrNull { predicate(it) == true }?.let {
                return if (parent) item else it
            }
        }
        return null
    }
}
