/*
 * Supplies the initializers for the lazy holders in LocationMonitor and LocationChangeReceiver: id
 * 0 builds a new monitor, and any other id builds a receiver after calling refresh on x_2.o().
 */
package app.location

import app.factories.App
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class LocationFactory(arity: Int, val implId: Int) : Lambda<Any>(arity), () -> Any
{
  override fun invoke(): Any
  {
    when(implId)
    {
      0 -> return LocationMonitor()
      else ->
      {
        val context = App.appHolder.getContext()
        val receiver = LocationChangeReceiver()
        x_2.o().refresh(context)
        return receiver
      }
    }
  }

  companion object
  {
    val stateFactory: LocationFactory = LocationFactory(0, 0)

    val receiverFactory: LocationFactory = LocationFactory(0, 1)
  }
}
