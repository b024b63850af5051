// Stand-in for the sign-in service (Firebase Authentication and Google Sign-In), which no
// registry here serves: only what the app calls, with its state kept in memory.
package com.google.android.gms.common.api

data class Scope(val uri: String)
