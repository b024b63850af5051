package app.firebase.auth

import app.listeners.ResultListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.tormenix.previewer.activities.BravoActivity
import common.extensions.showFormatted

/**
 * The shape all sign-in listeners share: the progress ends, then a failure is shown.
 */
open class TaskResultListener<T>(
    val activity: BravoActivity,
    val callback: ResultListener,
    private val failureFormat: String
) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        activity.dismissProgress(callback)
        task.exception?.let { onFailure(it) }
    }

    open fun onFailure(e: Exception) = activity.showFormatted(failureFormat, e.localizedMessage)
}

class SignInListener(activity: BravoActivity, callback: ResultListener) :
    TaskResultListener<AuthResult>(activity, callback, "Anonymous Login Failed: %s")

class EmailSignInListener(activity: BravoActivity, callback: ResultListener) :
    TaskResultListener<AuthResult>(activity, callback, "Email Login Failed: %s")

class EmailRegisterListener(activity: BravoActivity, callback: ResultListener) :
    TaskResultListener<AuthResult>(activity, callback, "Registration Failed: %s")

class CredentialSignInListener(activity: BravoActivity, callback: ResultListener) :
    TaskResultListener<AuthResult>(activity, callback, "Login Failed: %s")

class PasswordResetListener(activity: BravoActivity, callback: ResultListener) :
    TaskResultListener<Unit>(activity, callback, "Password Reset Failed: %s")

/**
 * A session that can't be renewed signs the user out when shouldLoginOnFail, so that they log in
 * again; otherwise the failure only ends the progress.
 */
class RefreshTokenListener(
    activity: BravoActivity,
    callback: ResultListener,
    private val shouldLoginOnFail: Boolean
) : TaskResultListener<String>(activity, callback, "Session Expired: %s") {
    override fun onFailure(e: Exception) {
        if (shouldLoginOnFail) {
            FirebaseAuthHelper.getAuth(activity)?.signOut()
            super.onFailure(e)
        }
    }
}
