// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.firebase

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.internal.InternalUser

open class FirebaseException(message: String) : Exception(message)

/** Too many requests. */
class FirebaseTooManyRequestsException(message: String) : FirebaseException(message)

data class FirebaseOptions(
    val applicationId: String,
    val apiKey: String,
    val databaseUrl: String?,
    val gcmSenderId: String?,
    val storageBucket: String?,
    val gaTrackingId: String?,
    val projectId: String?
)

/** A named app, with the accounts, sent codes (verification id to number and code) and mails. */
class FirebaseApp(val name: String, val options: FirebaseOptions) {
    val users = ArrayList<InternalUser>()
    val codes = HashMap<String, Pair<String, String>>()
    val outbox = ArrayList<Pair<String, String>>()
    val auth = FirebaseAuth(this)

    /** The account of an email, phone number or Google token. */
    fun account(key: String) = users.find { it.key == key }

    companion object {
        private val apps = HashMap<String, FirebaseApp>()

        /** The named apps registered so far. */
        fun getApps(context: Context) = apps.values.toList()

        /** Registers a named app; a name is taken only once. */
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp {
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            return FirebaseApp(name, options).also { apps[name] = it }
        }
    }
}
