// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase.auth.internal

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseUser
import java.util.UUID

/** An account: key is its email, phone number or Google token, null when anonymous. */
class InternalUser(app: FirebaseApp, val key: String?, val password: String? = null) : FirebaseUser(app, key == null) {
    var isNewUser = true
    var idToken = UUID.randomUUID().toString()
}
