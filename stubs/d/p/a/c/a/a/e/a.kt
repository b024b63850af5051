// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.a.c.a.a.e

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/** The Google sign-in client; e() is its mode, here the one of the plain sign-in intent. */
class a(val a_4: Context, val d_4: GoogleSignInOptions) {
    fun e() = 4
}
