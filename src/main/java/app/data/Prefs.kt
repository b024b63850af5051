package app.data

import android.content.SharedPreferences

/**
 * The app's SharedPreferences, set by BravoApp when it starts.
 */
object Prefs {
    lateinit var preferences: SharedPreferences

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean) = preferences.getBoolean(key, default)
}
