// Stand-in for Firebase Auth, a sign-in service that is not served here: accounts are held in memory.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
