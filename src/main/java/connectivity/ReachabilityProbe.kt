package connectivity

import android.util.Patterns
import java.util.regex.Pattern

/**
 * The check of the device's external address (CallbackDispatcher's completable): the answer of
 * the address service is stored only when it matches [pattern], an IP address by default.
 */
class ReachabilityProbe(val pattern: Pattern = Patterns.IP_ADDRESS)
