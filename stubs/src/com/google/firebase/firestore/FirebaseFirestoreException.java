// Stand-in for Cloud Firestore's exception (firebase-firestore is not served by Maven Central),
// which the app's merged lambda classes declare.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException
{
  public FirebaseFirestoreException(String detailMessage)
  {
    super(detailMessage);
  }
}
