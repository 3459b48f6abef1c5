// Stand-in for Cloud Firestore's document snapshot (firebase-firestore is not served by Maven
// Central): the data of one document as read, or null when there is no such document.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot
{
  private final Map<String, Object> data;

  DocumentSnapshot(Map<String, Object> data)
  {
    this.data = data;
  }

  public Map<String, Object> getData()
  {
    return data;
  }
}
