// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.a.c.k

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

fun interface OnCompleteListener {
    fun onComplete(task: Task)
}

/** A finished task: its result, or the exception it failed with. */
class Task(val result: Any?, val exception: Exception? = null) {
    fun b(activity: Activity, listener: OnCompleteListener) = c(listener)

    fun c(listener: OnCompleteListener) = listener.onComplete(this)

    companion object {
        fun of(work: () -> Any?) = try {
            Task(work())
        } catch (e: Exception) {
            Task(null, e)
        }
    }
}

/** The main thread's executor. */
object k_2 {
    val a = Executor { Handler(Looper.getMainLooper()).post(it) }
}
