// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package d.p.d

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import d.p.d.o.f0.u0

open class j_2(message: String) : Exception(message)

/** Too many requests. */
class m_2(message: String) : j_2(message)

data class l_2(
    val applicationId: String,
    val apiKey: String,
    val databaseUrl: String?,
    val gcmSenderId: String?,
    val storageBucket: String?,
    val gaTrackingId: String?,
    val projectId: String?
)

/** A named app, with the accounts, sent codes (verification id to number and code) and mails. */
class i_2(val name: String, val options: l_2) {
    val users = ArrayList<u0>()
    val codes = HashMap<String, Pair<String, String>>()
    val outbox = ArrayList<Pair<String, String>>()
    val auth = FirebaseAuth(this)

    /** The account of an email, phone number or Google token. */
    fun account(key: String) = users.find { it.key == key }

    companion object {
        private val apps = HashMap<String, i_2>()

        /** The named apps registered so far. */
        fun e(context: Context) = apps.values.toList()

        /** Registers a named app; a name is taken only once. */
        fun g(context: Context, options: l_2, name: String): i_2 {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            return i_2(name, options).also { apps[name] = it }
        }
    }
}
