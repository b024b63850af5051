// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.a.c.b

import d.p.a.c.k.Task

/** Argument checks that throw on failure, and completed tasks. */
object a {
    fun t(value: String?) = u(value, "Given String is empty or null")

    fun u(value: String?, message: String) = i(!value.isNullOrEmpty(), message)

    fun w(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }

    fun i(condition: Boolean, message: String) {
        if (!condition) throw IllegalArgumentException(message)
    }

    fun V(result: Any?) = Task(result)
}
