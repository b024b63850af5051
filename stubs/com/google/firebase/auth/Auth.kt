// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.internal.InternalUser
import com.google.firebase.auth.internal.PhoneVerifications
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/** Invalid credentials or request. */
class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)

/** Mail settings of the kind of request. */
class ActionCodeSettings(builder: Builder) {
    var requestType = 0

    class Builder
}

/** The signed-in user, and the app it signed in to. */
open class FirebaseUser(val app: FirebaseApp, val isAnonymous: Boolean)

/** A sign-in result. */
class AuthResult(val user: InternalUser)

/** Makes a signed-in user the auth's current user. */
class SignInCallback(val auth: FirebaseAuth) {
    fun onSignIn(user: FirebaseUser) {
        auth.currentUser = user
    }
}

/** A phone verification id with the code entered, or a Google ID token. */
data class AuthCredential(val verificationId: String? = null, val smsCode: String? = null, val idToken: String? = null)

class PhoneAuthProvider {
    /** The token that resends a code. */
    class ForceResendingToken

    /** Phone verification: the code was sent, verified without a code, or failed. */
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onCodeSent(verificationId: String, token: ForceResendingToken)

        abstract fun onVerificationCompleted(credential: AuthCredential)

        abstract fun onVerificationFailed(e: FirebaseException)
    }
}

/**
 * Sends a code to the number on the executor. A number that has signed in to the app before is
 * verified at once; at most five codes go to one number.
 */
class SendCodeListener(
    val auth: FirebaseAuth,
    val phoneNumber: String,
    val timeout: Long,
    val unit: TimeUnit,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
    val activity: Activity,
    val executor: Executor,
    val forceResend: Boolean
) : OnCompleteListener<Unit> {
    override fun onComplete(task: Task<Unit>) {
        PhoneVerifications.running[phoneNumber] = callbacks
        executor.execute {
            val callbacks = PhoneVerifications.running.remove(phoneNumber)!!
            val app = auth.app
            try {
                if (!phoneNumber.matches(Regex("\\+[0-9]{7,15}"))) throw FirebaseAuthInvalidCredentialsException("The phone number is invalid")
                if (app.codes.values.count { it.first == phoneNumber } >= 5) throw FirebaseTooManyRequestsException("Too many codes sent")
                val verificationId = UUID.randomUUID().toString()
                val code = "%06d".format(Random.nextInt(1000000))
                app.codes[verificationId] = phoneNumber to code
                if (app.account(phoneNumber) != null) {
                    callbacks.onVerificationCompleted(AuthCredential(verificationId, code))
                } else {
                    callbacks.onCodeSent(verificationId, PhoneAuthProvider.ForceResendingToken())
                }
            } catch (e: FirebaseException) {
                callbacks.onVerificationFailed(e)
            }
        }
    }
}
