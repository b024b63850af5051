// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.android.gms.auth.api.signin.internal

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * The Google sign-in screen is not rebuilt: its intent asks for an ID token for the server client
 * id, and it returns the token under "idToken".
 */
object SignInIntents {
    val logger = Logger()

    fun signInIntent(context: Context, options: GoogleSignInOptions) =
        Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId)

    class Logger {
        fun d(message: String) = Log.d("GoogleSignIn", message)
    }
}
