package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.ui3.ActionQueue

/**
 * Keeps track of whether the device's location services can be used and notifies
 * its observers whenever that state is set.
 */
class LocationMonitor : ActionQueue()
{
  var state: FrameData? = null
    private set

  companion object
  {
    val lazyState: Lazy<Any> = lazy(LocationFactory.stateFactory)

    /*
     * Detects the state by checking the network location provider and the
     * `android.permission.ACCESS_FINE_LOCATION` permission.
     */
    fun detectState(context: Context, locationManager: LocationManager): FrameData
    {
      var isGpsEnabled: Boolean

      try
      {
        // An exception from the provider query counts as disabled instead of escaping to the
        // caller.
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
      }
      catch (ex: Exception)
      {
        ex.printStackTrace()
        isGpsEnabled = false
      }

      val isAllowedByPolicy = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

      // The result is enabled only when the provider is on and ACCESS_FINE_LOCATION is granted. If
      // either is missing, the result is LOCATION_DISABLED.
      isGpsEnabled = isGpsEnabled and isAllowedByPolicy
      return if (isGpsEnabled) FrameData.LOCATION_ENABLED else FrameData.LOCATION_DISABLED
    }
  }

  fun setState(newState: FrameData)
  {
    // setChanged comes before dispatch, so the change is already marked when observers are
    // notified.
    setChanged()
    state = newState
    dispatch(newState)
  }

  /**
   * Refreshes the object's state.
   * @param context the Context used to look up the location service
   */
  fun refresh(context: Context)
  {
    // Any failure while looking up the service or detecting the state is printed instead of
    // thrown.
    try
    {
      val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
      val newState = detectState(context, locationManager)
      setState(newState)
      state = newState
    }
    catch (ex: Exception)
    {
      ex.printStackTrace()
    }
  }
}
