package app.util

import app.data.Prefs

/**
 * One auth instance shared by all apps, built from the shared config, unless "shared_auth" is false.
 */
fun isSharedAuth() = Prefs.getBoolean("shared_auth", true)
