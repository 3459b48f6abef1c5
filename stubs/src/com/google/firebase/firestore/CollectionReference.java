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

  /** A new document with a random id of 20 letters and digits, as the library makes them. */
  public DocumentReference document()
  {
    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder id = new StringBuilder();
    java.util.Random random = new java.security.SecureRandom();
    for(int i = 0; i < 20; i++)
      id.append(chars.charAt(random.nextInt(chars.length())));
    return document(id.toString());
  }

  public DocumentReference document(String documentPath)
  {
    return new DocumentReference(firestore, path + "/" + documentPath);
  }
}
