// Stand-in for Cloud Firestore (firebase-firestore is not served by Maven Central): documents are
// kept in memory for the run of the process, one map per document path ("sbk/current", ...).
// Written data is copied the way Firestore stores it (maps, lists, whole numbers as Long, other
// numbers as Double), so a read answers what a read from the server would.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore
{
  private static FirebaseFirestore instance;

  final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

  public static synchronized FirebaseFirestore getInstance()
  {
    if(instance == null)
      instance = new FirebaseFirestore();
    return instance;
  }

  public CollectionReference collection(String collectionPath)
  {
    return new CollectionReference(this, collectionPath);
  }
}
