// Stand-in for Cloud Firestore's listener interface (firebase-firestore is not served by Maven
// Central), which the app's merged lambda classes implement.
package com.google.firebase.firestore.util;

public interface Listener<T>
{
  void onValue(T value);
}
