package faq

import app.login.ActionDispatcher
import app.ui3.FragmentId
import search2.SearchTreeItem

/**
 * A source of FAQ entries that can be searched (see faqsearch.FaqSearch).
 */
interface SearchItemProvider {
    fun faqItems(): List<SearchTreeItem>

    fun faqItemFor(id: FragmentId): SearchTreeItem?

    fun buildFaqItem(actionDispatcher: ActionDispatcher, alert_info: Boolean): SearchTreeItem?
}
