// Stand-in for Firebase Remote Config's settings (firebase-config is not served by Maven Central):
// the minimum fetch interval the app sets; with no server it changes nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings
{
  private final long minimumFetchIntervalInSeconds;

  private FirebaseRemoteConfigSettings(Builder builder)
  {
    minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
  }

  public long getMinimumFetchIntervalInSeconds()
  {
    return minimumFetchIntervalInSeconds;
  }

  public static class Builder
  {
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

    public long getMinimumFetchIntervalInSeconds()
    {
      return minimumFetchIntervalInSeconds;
    }

    public Builder setMinimumFetchIntervalInSeconds(long duration)
    {
      minimumFetchIntervalInSeconds = duration;
      return this;
    }

    public FirebaseRemoteConfigSettings build()
    {
      return new FirebaseRemoteConfigSettings(this);
    }
  }
}
