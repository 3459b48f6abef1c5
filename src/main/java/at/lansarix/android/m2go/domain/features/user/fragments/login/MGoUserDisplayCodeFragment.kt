package at.lansarix.android.m2go.domain.features.user.fragments.login

import app.login.CardListFragment

/**
 * The screen of the user's display codes (FRAGMENT_M2GO_DISPLAY_CODE): the card list of the user's
 * entries, whose edit button opens FRAGMENT_M2GO_DISPLAY_CODE_EDIT. The screen builder sets
 * showCodeOnly, under which the cards are shown without that edit button.
 */
class MGoUserDisplayCodeFragment : CardListFragment() {

    var showCodeOnly: Boolean = false
}
