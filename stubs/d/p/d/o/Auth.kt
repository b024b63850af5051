// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.d.o

import android.app.Activity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import d.p.a.c.f.f.yg
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/** Invalid credentials or request. */
class j_2(message: String) : FirebaseException(message)

/** Mail settings; s is the kind of request. */
class a(builder: a_2) {
    var s = 0

    class a_2
}

/** The signed-in user: o0() whether anonymous, p0() its app. */
open class q(val app: FirebaseApp, val anonymous: Boolean) {
    fun o0() = anonymous

    fun p0() = app
}

/** Makes a signed-in user the auth's current user. */
class w0(val auth: FirebaseAuth) {
    fun a(user: q) {
        auth.f = user
    }
}

/** A phone verification id with the code entered, or a Google ID token. */
data class y(val verificationId: String? = null, val smsCode: String? = null, val idToken: String? = null)

/** The token that resends a code. */
class z

/** Phone verification: b the code was sent, c verified without a code, d failed. */
abstract class a0 {
    abstract fun b(verificationId: String, token: z)

    abstract fun c(credential: y)

    abstract fun d(e: FirebaseException)
}

/**
 * Sends a code to the number on the executor. A number that has signed in to the app before is
 * verified at once; at most five codes go to one number.
 */
class v0(
    val auth: FirebaseAuth,
    val phoneNumber: String,
    val timeout: Long,
    val unit: TimeUnit,
    val callbacks: a0,
    val activity: Activity,
    val executor: Executor,
    val forceResend: Boolean
) : OnCompleteListener<Unit> {
    override fun onComplete(task: Task<Unit>) {
        yg.running[phoneNumber] = callbacks
        executor.execute {
            val callbacks = yg.running.remove(phoneNumber)!!
            val app = auth.a_4
            try {
                if (!phoneNumber.matches(Regex("\\+[0-9]{7,15}"))) throw j_2("The phone number is invalid")
                if (app.codes.values.count { it.first == phoneNumber } >= 5) throw FirebaseTooManyRequestsException("Too many codes sent")
                val verificationId = UUID.randomUUID().toString()
                val code = "%06d".format(Random.nextInt(1000000))
                app.codes[verificationId] = phoneNumber to code
                if (app.account(phoneNumber) != null) {
                    callbacks.c(y(verificationId, code))
                } else {
                    callbacks.b(verificationId, z())
                }
            } catch (e: FirebaseException) {
                callbacks.d(e)
            }
        }
    }
}
