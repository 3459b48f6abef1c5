// Stand-in for Cloud Firestore's document reference (firebase-firestore is not served by Maven
// Central): set and get work on the documents FirebaseFirestore keeps in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference
{
  private final FirebaseFirestore firestore;
  private final String path;

  DocumentReference(FirebaseFirestore firestore, String path)
  {
    this.firestore = firestore;
    this.path = path;
  }

  /** The last segment of the path. */
  public String getId()
  {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** Replaces the document with the given map. */
  @SuppressWarnings("unchecked")
  public Task<Void> set(Object data)
  {
    // Only maps are stored in this stub. Cloud Firestore's set also accepts plain objects and
    // writes their fields as the document's fields; here any such object fails the task.
    if(!(data instanceof Map))
      return Tasks.forException(new IllegalArgumentException("Only maps are stored: " + data));
    firestore.documents.put(path, (Map<String, Object>) stored(data));
    return Tasks.forResult(null);
  }

  @SuppressWarnings("unchecked")
  public Task<DocumentSnapshot> get()
  {
    Map<String, Object> data = firestore.documents.get(path);
    return Tasks.forResult(new DocumentSnapshot(data == null ? null : (Map<String, Object>) stored(data)));
  }

  private static Object stored(Object value)
  {
    if(value instanceof Map)
    {
      Map<String, Object> copy = new HashMap<>();
      for(Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
        copy.put(String.valueOf(e.getKey()), stored(e.getValue()));
      return copy;
    }
    if(value instanceof List)
    {
      List<Object> copy = new ArrayList<>();
      for(Object o : (List<?>) value)
        copy.add(stored(o));
      return copy;
    }
    if(value instanceof Integer || value instanceof Short || value instanceof Byte)
      return ((Number) value).longValue();
    if(value instanceof Float)
      return ((Float) value).doubleValue();
    return value;
  }
}
