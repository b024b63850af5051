// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.internal.AuthApiClient
import com.google.firebase.auth.internal.InternalUser
import com.google.firebase.auth.internal.taskOf
import java.util.UUID

/** The auth of one app, with its signed-in user. */
class FirebaseAuth(val app: FirebaseApp) {
    var currentUser: FirebaseUser? = null
    val apiClient = AuthApiClient
    val tenantId: String? = null
    val appVerifier = AppVerifier

    /** Whether the device check is forced before a code is sent. */
    fun isDeviceCheckForced() = false

    /** Signs in with a Google ID token, or with a phone verification id and the code sent to it. */
    fun signInWithCredential(credential: AuthCredential) = taskOf {
        val key = credential.idToken?.let { "google:$it" }
            ?: app.codes[credential.verificationId]?.takeIf { it.second == credential.smsCode }?.first
            ?: throw FirebaseAuthInvalidCredentialsException("The verification code is invalid")
        val user = app.account(key) ?: InternalUser(app, key).also { app.users += it }
        currentUser = user
        AuthResult(user)
    }

    /** Gives the user a new ID token, while their account exists. */
    fun getIdToken(user: FirebaseUser, forceRefresh: Boolean) = taskOf {
        if (user !in app.users) throw FirebaseException("The user's account no longer exists")
        (user as InternalUser).idToken = UUID.randomUUID().toString()
        user.idToken
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        @JvmStatic
        fun getInstance(app: FirebaseApp) = app.auth
    }
}

/** The device check before a code is sent: there is no device to attest here, so it passes. */
object AppVerifier {
    fun verify(auth: FirebaseAuth, phoneNumber: String, activity: Activity, forced: Boolean) = Tasks.forResult(Unit)
}
