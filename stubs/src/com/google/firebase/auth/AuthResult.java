// Stand-in for Firebase Auth's sign-in result (firebase-auth is not served by Maven Central); the app
// reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult
{
}
