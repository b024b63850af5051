// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.android.gms.auth.api.signin

import android.content.Context

/** The Google sign-in client; its mode here is the one of the plain sign-in intent. */
class GoogleSignInClient(val applicationContext: Context, val apiOptions: GoogleSignInOptions) {
    fun signInMode() = 4
}
