// Stand-in for Firebase Crashlytics. The real library (served by Maven Central) needs the FirebaseApp
// that Firebase's content provider sets up, and under Robolectric providers start only after
// Application.onCreate, where the app already asks for Crashlytics; so it can't run here. Nothing
// records crashes in this stand-in, so there never was a crash on a previous run.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics
{
  private static FirebaseCrashlytics instance;

  public static synchronized FirebaseCrashlytics getInstance()
  {
    if(instance == null)
      instance = new FirebaseCrashlytics();
    return instance;
  }

  public boolean didCrashOnPreviousExecution()
  {
    return false;
  }

  /** Nothing is collected or sent here, whichever way it is set. */
  public void setCrashlyticsCollectionEnabled(Boolean enabled)
  {
  }
}
