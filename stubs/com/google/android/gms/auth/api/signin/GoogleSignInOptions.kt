// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.android.gms.auth.api.signin

import android.accounts.Account
import com.google.android.gms.common.api.Scope

/** The ID token is asked for the server client id. */
class GoogleSignInOptions(
    val version: Int,
    val scopes: ArrayList<Scope>,
    val account: Account?,
    val isIdTokenRequested: Boolean,
    val isServerAuthCodeRequested: Boolean,
    val isForceCodeForRefreshToken: Boolean,
    val serverClientId: String?,
    val hostedDomain: String?,
    val extensions: Map<Int, Any>,
    val logSessionId: String?
) {
    companion object {
        val SCOPE_OPENID = Scope("openid")
        val SCOPE_EMAIL = Scope("email")
        val SCOPE_GAMES_LITE = Scope("games_lite")
        val SCOPE_GAMES = Scope("games")
        val DEFAULT_SIGN_IN = GoogleSignInOptions(3, arrayListOf(Scope("profile")), null, false, false, false, null, null, emptyMap(), null)

        fun extensionMap(extensions: Map<Int, Any>) = HashMap(extensions)
    }
}
