// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import com.google.android.gms.common.api.Scope

/** x is the server client id that the ID token is asked for. */
class GoogleSignInOptions(
    val version: Int,
    val s: ArrayList<Scope>,
    val t: Account?,
    val u: Boolean,
    val v: Boolean,
    val w: Boolean,
    val x: String?,
    val y: String?,
    val z: Map<Int, Any>,
    val A: String?
) {
    companion object {
        val m = Scope("openid")
        val n = Scope("email")
        val o = Scope("games_lite")
        val p = Scope("games")
        val k = GoogleSignInOptions(3, arrayListOf(Scope("profile")), null, false, false, false, null, null, emptyMap(), null)

        fun l0(extensions: Map<Int, Any>) = HashMap(extensions)
    }
}
