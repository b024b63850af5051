// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.a.c.f.f

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import d.p.d.o.a0
import d.p.d.o.f0.o0
import d.p.d.o.f0.u0
import d.p.d.o.j_2
import d.p.d.o.w0
import java.util.concurrent.Executor

/** Runs a request against the accounts of the app it is bound to. */
object Client {
    fun <T> a(request: Request<T>) = taskOf { request.run() }
}

/** A finished task: the work's result, or the exception it failed with. */
fun <T> taskOf(work: () -> T): Task<T> = try {
    Tasks.forResult(work())
} catch (e: Exception) {
    Tasks.forException(e)
}

abstract class Request<T> {
    lateinit var app: FirebaseApp
    private var onSignIn: w0? = null

    fun f(app: FirebaseApp) {
        this.app = app
    }

    fun d(onSignIn: w0) {
        this.onSignIn = onSignIn
    }

    fun run() = execute().also { if (it is o0) onSignIn?.a(it.user) }

    protected abstract fun execute(): T
}

/** Anonymous sign-in: a new anonymous account. */
class hf(val tenantId: String?) : Request<o0>() {
    override fun execute() = o0(u0(app, null).also { app.users += it })
}

class jf(val email: String, val password: String, val tenantId: String?) : Request<o0>() {
    override fun execute() =
        o0(app.account(email)?.takeIf { it.password == password } ?: throw j_2("The password is invalid or the user does not exist"))
}

/** Registration of an email and password. */
class ve(val email: String, val password: String, val tenantId: String?) : Request<o0>() {
    override fun execute(): o0 {
        if (app.account(email) != null) throw FirebaseException("The email address is already in use")
        return o0(u0(app, email, password).also { app.users += it })
    }
}

/** Sends the mail of the given kind to a known account; the app's outbox keeps it. */
class gf(val email: String, val settings: d.p.d.o.a, val tenantId: String?, val kind: String) : Request<Unit>() {
    override fun execute() {
        app.account(email) ?: throw FirebaseException("There is no user record for this email")
        app.outbox += kind to email
    }
}

/** Phone verifications under way, by number. */
object yg {
    val running = HashMap<String, a0>()

    /** A number that is already being verified takes the new callbacks instead of a new request. */
    fun a(phoneNumber: String, callbacks: a0, activity: Activity, executor: Executor) =
        running.containsKey(phoneNumber).also { if (it) running[phoneNumber] = callbacks }
}
