package app.ui

import app.cards.Card
import app.meter2.Meter2

/**
 * The host through which a resumed screen offers to build cards for the meters of another screen
 * ([FragmentHost.cardFactory]); none is set while no host takes cards.
 */
object Navigation {
    var fragmentHost: FragmentHost? = null

    class FragmentHost {
        var cardFactory: ((Meter2?) -> Card)? = null
    }
}
