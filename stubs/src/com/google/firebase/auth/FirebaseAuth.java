// Stand-in for Firebase Auth (firebase-auth is not served by Maven Central), for the kiosk sign-in
// only: there is no sign-in server, so any non-empty e-mail and password sign in; an empty one fails
// the task, as the library refuses it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth
{
  private static FirebaseAuth instance;

  public static synchronized FirebaseAuth getInstance()
  {
    if(instance == null)
      instance = new FirebaseAuth();
    return instance;
  }

  public Task<AuthResult> signInWithEmailAndPassword(String email, String password)
  {
    if(email == null || email.isEmpty() || password == null || password.isEmpty())
      return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
    return Tasks.forResult(new AuthResult() {});
  }
}
