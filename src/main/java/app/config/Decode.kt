package app.config

import android.util.Base64

/**
 * The config strings in the app's JSON are Base64 of the google-services.json text.
 */
fun decode(encoded: String) = String(Base64.decode(encoded, Base64.DEFAULT))
