/*
 * The listener that sign-in calls report to; its onDone ends a request's progress.
 */
package app.listeners

import app.firebase.auth.AuthListener

interface ResultListener : AuthListener
