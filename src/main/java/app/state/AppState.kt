package app.state

import app.meter4.CounterReadingRepository
import app.meter4.InputMethod

/**
 * The application's meter reading repository, built by the provider factory for the reading
 * source lazy.
 */
class AppState : CounterReadingRepository()
{
    /** The ways a reading can be entered, in the order the report screen offers them. */
    val inputMethods: List<InputMethod>
        get() = InputMethod.values().toList()
}
