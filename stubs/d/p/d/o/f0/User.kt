// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.d.o.f0

import com.google.firebase.FirebaseApp
import d.p.d.o.q
import java.util.UUID

/** An account: key is its email, phone number or Google token, null when anonymous; t marks a new user. */
class u0(app: FirebaseApp, val key: String?, val password: String? = null) : q(app, key == null) {
    var t = true
    var idToken = UUID.randomUUID().toString()
}

/** A sign-in result. */
class o0(val user: u0)
