// Stand-in for Cloud Firestore's collection reference (firebase-firestore is not served by Maven
// Central); see FirebaseFirestore.
package com.google.firebase.firestore;

public class CollectionReference
{
  private final FirebaseFirestore firestore;
  private final String path;

  CollectionReference(FirebaseFirestore firestore, String path)
  {
    this.firestore = firestore;
    this.path = path;
  }

  public DocumentReference document(String documentPath)
  {
    return new DocumentReference(firestore, path + "/" + documentPath);
  }
}
