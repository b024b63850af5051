// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.internal.InternalUser
import d.p.a.c.f.f.taskOf
import java.util.UUID

/** The auth of one app: f is its signed-in user, j its tenant. */
class FirebaseAuth(val a_4: FirebaseApp) {
    var f: FirebaseUser? = null
    val e = d.p.a.c.f.f.Client
    val j: String? = null
    val m = AppVerifier

    /** Whether the device check is forced before a code is sent. */
    fun h() = false

    /** Signs in with a Google ID token, or with a phone verification id and the code sent to it. */
    fun a(credential: AuthCredential) = taskOf {
        val key = credential.idToken?.let { "google:$it" }
            ?: a_4.codes[credential.verificationId]?.takeIf { it.second == credential.smsCode }?.first
            ?: throw FirebaseAuthInvalidCredentialsException("The verification code is invalid")
        val user = a_4.account(key) ?: InternalUser(a_4, key).also { a_4.users += it }
        f = user
        AuthResult(user)
    }

    /** Gives the user a new ID token, while their account exists. */
    fun j(user: FirebaseUser, forceRefresh: Boolean) = taskOf {
        if (user !in a_4.users) throw FirebaseException("The user's account no longer exists")
        (user as InternalUser).idToken = UUID.randomUUID().toString()
        user.idToken
    }

    fun signOut() {
        f = null
    }

    companion object {
        @JvmStatic
        fun getInstance(app: FirebaseApp) = app.auth
    }
}

/** The device check before a code is sent: there is no device to attest here, so it passes. */
object AppVerifier {
    fun a(auth: FirebaseAuth, phoneNumber: String, activity: Activity, forced: Boolean) = Tasks.forResult(Unit)
}
