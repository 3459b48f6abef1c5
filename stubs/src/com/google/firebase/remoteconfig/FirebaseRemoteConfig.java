// Stand-in for Firebase Remote Config (firebase-config is not served by Maven Central). There is no
// Remote Config server here: values come from the defaults the app sets (setDefaultsAsync with its
// XML resource), and the backend base URLs (keys ending in "_base_url") from a setting, the system
// property "remoteconfig.<key>" (e.g. -Dremoteconfig.customer_base_url=http://127.0.0.1:8080/x/services/PSS/),
// which points the app at the local stand-in backend. Unknown keys answer "" and 0 like the library.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig
{
  public static final String DEFAULT_VALUE_FOR_STRING = "";
  public static final long DEFAULT_VALUE_FOR_LONG = 0L;
  /** Prefix of the system properties that set the base URLs. */
  public static final String BASE_URL_PROPERTY_PREFIX = "remoteconfig.";

  private static FirebaseRemoteConfig instance;

  private final Map<String, String> defaults = new HashMap<>();
  private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

  public static synchronized FirebaseRemoteConfig getInstance()
  {
    if(instance == null)
      instance = new FirebaseRemoteConfig();
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
  {
    this.settings = settings;
    return Tasks.forResult(null);
  }

  /** Reads a defaults file in the library's form: defaultsMap/entry/key and value. */
  public Task<Void> setDefaultsAsync(int resourceId)
  {
    Map<String, String> read = new HashMap<>();
    try(XmlResourceParser parser = application().getResources().getXml(resourceId))
    {
      String tag = null, key = null, value = null;
      for(int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next())
      {
        if(event == XmlResourceParser.START_TAG)
        {
          tag = parser.getName();
          if("entry".equals(tag))
            key = value = null;
        }
        else if(event == XmlResourceParser.TEXT && "key".equals(tag))
          key = parser.getText();
        else if(event == XmlResourceParser.TEXT && "value".equals(tag))
          value = parser.getText();
        else if(event == XmlResourceParser.END_TAG)
        {
          if("entry".equals(parser.getName()) && key != null)
            read.put(key.trim(), value == null ? "" : value);
          tag = null;
        }
      }
    }
    catch(Exception e)
    {
      return Tasks.forException(e);
    }
    synchronized(defaults)
    {
      defaults.clear();
      defaults.putAll(read);
    }
    return Tasks.forResult(null);
  }

  /** The running application: no FirebaseApp is set up here, so it is taken from the process. */
  static Context application() throws ReflectiveOperationException
  {
    return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
  }

  /** Nothing is fetched, so nothing new is activated: the task succeeds with false. */
  public Task<Boolean> fetchAndActivate()
  {
    return Tasks.forResult(false);
  }

  /** Nothing was fetched, so nothing new is activated: the task succeeds with false. */
  public Task<Boolean> activate()
  {
    return Tasks.forResult(false);
  }

  public String getString(String key)
  {
    if(key.endsWith("_base_url"))
    {
      String setting = System.getProperty(BASE_URL_PROPERTY_PREFIX + key);
      if(setting != null)
        return setting;
    }
    synchronized(defaults)
    {
      String value = defaults.get(key);
      return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }
  }

  /** A value that is not a whole number answers 0, as in the library. */
  public long getLong(String key)
  {
    try
    {
      return Long.parseLong(getString(key).trim());
    }
    catch(NumberFormatException e)
    {
      return DEFAULT_VALUE_FOR_LONG;
    }
  }
}
