// Stand-in for the factory of Play's in-app update library (com.google.android.play:app-update, whose
// other classes are the real ones): there is no Play Store here to ask, so the manager is the
// library's own FakeAppUpdateManager, one per application, which answers that no update is available
// until a test's own call (setUpdateAvailable, setUpdatePriority, ...) sets one.
package com.google.android.play.core.appupdate;

import android.content.Context;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public class AppUpdateManagerFactory
{
  private static Context application;
  private static FakeAppUpdateManager manager;

  public static synchronized AppUpdateManager create(Context context)
  {
    if(manager == null || application != context.getApplicationContext())
    {
      application = context.getApplicationContext();
      manager = new FakeAppUpdateManager(application);
    }
    return manager;
  }
}
