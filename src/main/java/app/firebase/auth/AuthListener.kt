/*
 * A callback interface whose single method, onDone, takes no arguments and returns nothing.
 */
package app.firebase.auth

interface AuthListener {
    fun onDone()
}
