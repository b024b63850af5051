/*
 * Application setup that must run before any screen: it plants a debug Timber tree, points Prefs
 * at the private "app" preferences, and parses the raw app resource into jsonApp. The companion
 * fields are process-wide state that sign-in code and screens read and write.
 */
package com.tormenix.previewer

import android.app.Application
import app.bravostudio.A01GE5AQRXEX45QHNC7RBKSJK1A.R
import app.data.ConfigStore
import app.data.Prefs
import com.google.firebase.auth.FirebaseAuth
import com.tormenix.previewer.model.FirebaseConfigJson
import com.tormenix.previewer.model.JsonApp
import timber.log.Timber

class BravoApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // Prefs.preferences is lateinit, so this must come before any Prefs call, or that call
        // throws.
        Prefs.preferences = getSharedPreferences("app", MODE_PRIVATE)
        jsonApp = resources.openRawResource(R.raw.app).bufferedReader().use {
            // Malformed JSON makes fromJson throw here, stopping the app's start, while a literal
            // null document leaves jsonApp null.
            ConfigStore.moshi.adapter(JsonApp::class.java).fromJson(it.readText())
        }
    }

    companion object {
        /** The shared auth instance, set by FirebaseAuthHelper.initFirebase. */
        var auth: FirebaseAuth? = null
        /**
         * The parsed config cache, which getConfigJson returns while set.
         */
        var firebaseConfig: FirebaseConfigJson? = null
        var jsonApp: JsonApp? = null
    }
}
