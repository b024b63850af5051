package com.tormenix.previewer.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.bravostudio.A01GE5AQRXEX45QHNC7RBKSJK1A.R
import app.firebase.auth.FirebaseAuthHelper
import app.listeners.ResultListener
import com.google.firebase.auth.AuthCredential
import com.tormenix.previewer.BravoApp

class BravoActivity : Activity(), ResultListener {

    /** The auth instance that initFirebase built for this app's config. */
    val auth get() = BravoApp.auth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bravo)
    }

    fun dismissProgress(listener: ResultListener) = listener.onDone()

    /** The Google sign-in that the activity started itself ends here. */
    override fun onDone() {}

    /** Request code 79 is the Google sign-in started by FirebaseAuthHelper.signInWithGoogle. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val idToken = data?.getStringExtra("idToken")
        if (requestCode == 79 && resultCode == RESULT_OK && idToken != null) {
            FirebaseAuthHelper.signInWithCredential(this, AuthCredential(idToken = idToken), this)
        }
    }
}
