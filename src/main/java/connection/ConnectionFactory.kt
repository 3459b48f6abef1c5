/*
 * Builds the objects behind the lazy receiver and monitor held in ConnectionMonitor's companion.
 */
package connection

import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl

class ConnectionFactory(private val kind: Int) : () -> Any {
    override fun invoke() : Any {
        // Kind 0 yields a ConnectionBroadcastReceiver; every other value, such as 1, yields a new
        // ConnectionMonitor.
        return if ( kind == 0){
            (BaseApplication.appHolder.appInstance as ApplicationImpl).javaClass
            ConnectionBroadcastReceiver()
        }
        else {
            (BaseApplication.appHolder.appInstance as ApplicationImpl).javaClass
            ConnectionMonitor()
        }

    }

    companion object {
        val receiverFactory = ConnectionFactory(0)
        val monitorFactory = ConnectionFactory(1)
    }
}
