package com.tormenix.previewer.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthInfo(val authSettings: AuthSettings? = null)

/** Both configs are Base64 of a google-services.json, as the app's JSON carries them. */
@JsonClass(generateAdapter = true)
data class AuthSettings(val firebaseConfig: String? = null, val sharedFirebaseConfig: String? = null)
