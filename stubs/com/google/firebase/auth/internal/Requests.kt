// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase.auth.internal

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.SignInCallback
import java.util.concurrent.Executor

/** Runs a request against the accounts of the app it is bound to. */
object AuthApiClient {
    fun <T> execute(request: Request<T>) = taskOf { request.run() }
}

/** A finished task: the work's result, or the exception it failed with. */
fun <T> taskOf(work: () -> T): Task<T> = try {
    Tasks.forResult(work())
} catch (e: Exception) {
    Tasks.forException(e)
}

abstract class Request<T> {
    lateinit var app: FirebaseApp
    private var onSignIn: SignInCallback? = null

    fun bind(app: FirebaseApp) {
        this.app = app
    }

    fun setSignInCallback(onSignIn: SignInCallback) {
        this.onSignIn = onSignIn
    }

    fun run() = execute().also { if (it is AuthResult) onSignIn?.onSignIn(it.user) }

    protected abstract fun execute(): T
}

/** Anonymous sign-in: a new anonymous account. */
class SignInAnonymouslyRequest(val tenantId: String?) : Request<AuthResult>() {
    override fun execute() = AuthResult(InternalUser(app, null).also { app.users += it })
}

class SignInWithEmailRequest(val email: String, val password: String, val tenantId: String?) : Request<AuthResult>() {
    override fun execute() =
        AuthResult(app.account(email)?.takeIf { it.password == password } ?: throw FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not exist"))
}

/** Registration of an email and password. */
class CreateUserRequest(val email: String, val password: String, val tenantId: String?) : Request<AuthResult>() {
    override fun execute(): AuthResult {
        if (app.account(email) != null) throw FirebaseException("The email address is already in use")
        return AuthResult(InternalUser(app, email, password).also { app.users += it })
    }
}

/** Sends the mail of the given kind to a known account; the app's outbox keeps it. */
class SendEmailRequest(val email: String, val settings: ActionCodeSettings, val tenantId: String?, val kind: String) : Request<Unit>() {
    override fun execute() {
        app.account(email) ?: throw FirebaseException("There is no user record for this email")
        app.outbox += kind to email
    }
}

/** Phone verifications under way, by number. */
object PhoneVerifications {
    val running = HashMap<String, PhoneAuthProvider.OnVerificationStateChangedCallbacks>()

    /** A number that is already being verified takes the new callbacks instead of a new request. */
    fun attachToRunning(phoneNumber: String, callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks, activity: Activity, executor: Executor) =
        running.containsKey(phoneNumber).also { if (it) running[phoneNumber] = callbacks }
}
