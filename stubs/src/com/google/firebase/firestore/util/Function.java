// Stand-in for Cloud Firestore's function interface (firebase-firestore is not served by Maven
// Central), which the app's merged lambda classes implement.
package com.google.firebase.firestore.util;

public interface Function<F, T>
{
  T apply(F input);
}
