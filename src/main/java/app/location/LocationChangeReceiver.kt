package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import kotlin.jvm.internal.x_2

/**
 * An Android BroadcastReceiver that detects the current location state on every
 * broadcast it receives and passes it to the [LocationMonitor] instance.
 */
class LocationChangeReceiver : BroadcastReceiver()
{
  private var locationManager: LocationManager? = null

  companion object
  {
    val receiverLazy = lazy(LocationFactory.receiverFactory)
  }

  override fun onReceive(context: Context, intent: Intent)
  {
    // The LocationManager is looked up once, on the first broadcast, and reused afterwards.
    if (locationManager == null)
    {
      locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    // Each broadcast detects the state again from scratch. The intent's contents are never read.
    x_2.o().setState(LocationMonitor.detectState(context, locationManager!!))
  }
}
