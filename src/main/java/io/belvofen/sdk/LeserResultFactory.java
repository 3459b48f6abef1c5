/*
 * Maps native kind names to creators that build the matching Java result wrapper. createResult
 * falls back to the LeserResult creator for kinds that have no registered creator.
 */
package io.belvofen.sdk;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal registry class for {@link LeserResult} objects' type deduction from its native
 * side types.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LeserResultFactory
{
  private static final String TAG = LeserResultFactory.class.getName();

  public interface LeserResultFactoryInterface
  {
    LeserResult newJavaLeserResult(long cPtr);
  }

  private static final Map<String, LeserResultFactoryInterface> factories =
      new HashMap<>();

  public static LeserResultFactoryInterface getFactory(String kind)
  {
    return factories.get(kind);
  }

  public static LeserResult createResult(String kind, long ptr)
  {
    LeserResultFactoryInterface factory = getFactory(kind);
    // fall back to a default if we don't know the specific type.
    if(factory == null)
    {
      try
      {
        // Initializing LeserResult runs its static block, which registers the "LeserResult"
        // creator. This lets the lookup below succeed even if no result has been created yet.
        Class.forName(LeserResult.class.getName(), true, LeserResult.class.getClassLoader());
      }
      catch(ClassNotFoundException e)
      {
        throw new IllegalStateException(e);
      }
      factory = getFactory("LeserResult");
    }
    return factory.newJavaLeserResult(ptr);
  }

  public static void registerFactoryForType(String name,
                                            LeserResultFactoryInterface factory)
  {
    // The first registration for a name wins, and later ones are silently ignored.
    if(factories.containsKey(name))
      return;
    factories.put(name, factory);
  }
}
