// Stand-in for Firebase Auth, a sign-in service that is not served here: accounts are held in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
