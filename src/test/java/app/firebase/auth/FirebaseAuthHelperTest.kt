/*
 * Robolectric tests that drive FirebaseAuthHelper through each sign-in kind against the app's
 * in-memory users, sent codes and mail outbox, then check the current user, the latest alert or
 * toast, the page on screen and how often onDone ran. Each test builds its config from Base64
 * JSON, so the decoding, caching and storing of configs is exercised along the way.
 */
package app.firebase.auth

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.bravostudio.A01GE5AQRXEX45QHNC7RBKSJK1A.R
import app.data.Prefs
import app.events.ConfigErrorEvent
import app.listeners.ResultListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.internal.InternalUser
import com.tormenix.previewer.BravoApp
import com.tormenix.previewer.activities.BravoActivity
import com.tormenix.previewer.model.AuthInfo
import com.tormenix.previewer.model.AuthSettings
import com.tormenix.previewer.model.InputComponent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FirebaseAuthHelperTest {
    /**
     * setup() takes the activity through create, start and resume, so the container layout exists
     * before any page is shown.
     */
    private val activity = Robolectric.buildActivity(BravoActivity::class.java).setup().get()
    /**
     * A random project id per test instance names an app that no earlier test registered, so every
     * test starts with no users or codes.
     */
    private val project = UUID.randomUUID().toString()
    /**
     * Counts the listener's onDone calls; each test checks the total at its end.
     */
    private var done = 0
    private val listener = object : ResultListener {
        override fun onDone() {
            done++
        }
    }

    /**
     * Base64 of a minimal google-services.json with one client; clientType sets its OAuth client's
     * type, and the default 3 is the one Google sign-in uses.
     */
    private fun config(project: String = this.project, clientType: Int = 3) = Base64.encodeToString(
        ("""{"project_info":{"project_id":"$project"},"client":[{"client_info":{"mobilesdk_app_id":"1:2:android:3"},""" +
            """"oauth_client":[{"client_id":"web-client","client_type":$clientType}],"api_key":[{"current_key":"key"}]}]}""")
            .toByteArray(), Base64.DEFAULT
    )

    /**
     * A null text gives a null input, which leaves the field out; an empty string still makes an
     * input.
     */
    private fun input(text: String?) = text?.let { InputComponent(EditText(activity).apply { setText(it) }) }

    /**
     * Idling the main looper after each request lets callbacks posted to the main thread run
     * before the test checks.
     */
    private fun signIn(
        authType: String,
        email: String? = "ann@example.com",
        password: String? = "secret",
        phone: String? = null,
        authInfo: AuthInfo? = AuthInfo(AuthSettings(sharedFirebaseConfig = config()))
    ) {
        FirebaseAuthHelper.signInWithProvider(activity, authInfo, input(email), input(password), input(phone), authType, listener)
        ShadowLooper.idleMainLooper()
    }

    /**
     * BravoApp.auth is set by sign-in, so this getter is only read after a request.
     */
    private val auth get() = BravoApp.auth!!
    private val user get() = auth.currentUser as InternalUser?
    private val alert get() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    /**
     * Reads the page shown as the text of the container's first child, as navigateToPage writes
     * it.
     */
    private val screen get() = (activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as TextView).text

    /**
     * Registration signs the user in, so the test signs out first; three requests give three
     * onDone calls.
     */
    @Test
    fun emailSignInOfARegisteredAccountAndAWrongPassword() {
        signIn("register:firebase-email-password")
        auth.signOut()
        signIn("firebase-email-password")
        assertEquals("ann@example.com", user!!.key)
        auth.signOut()
        signIn("firebase-email-password", password = "wrong")
        assertNull(user)
        assertTrue(alert.startsWith("Email Login Failed"))
        assertEquals(3, done)
    }

    @Test
    fun registrationCreatesTheAccountAndRefusesAnEmptyField() {
        // An empty password is refused with a toast before any account is made, and that request
        // adds no onDone call here.
        signIn("register:firebase-email-password", password = "")
        assertEquals(activity.getString(R.string.firebase_missing_email_password), ShadowToast.getTextOfLatestToast())
        assertTrue(auth.app.users.isEmpty())
        signIn("register:firebase-email-password")
        assertEquals("secret", user!!.password)
        assertEquals(1, done)
    }

    @Test
    fun anonymousSignInReusesTheAnonymousUser() {
        // The second anonymous sign-in returns the same user with isNewUser cleared, and no second
        // account is added.
        signIn("firebase-anonymous")
        val first = user!!
        assertTrue(first.isAnonymous && first.isNewUser)
        signIn("firebase-anonymous")
        assertEquals(first, user)
        assertEquals(false, first.isNewUser)
        assertEquals(listOf(first), auth.app.users)
        assertEquals(2, done)
    }

    @Test
    fun googleSignInAsksForTheTypeThreeClientAndItsResultSignsIn() {
        // Google sign-in starts a sign-in activity for result with request code 79.
        // BravoActivity.onActivityResult signs in with the returned idToken, using the activity
        // itself as listener, whose onDone is empty.
        signIn("firebase-google")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(79, started.requestCode)
        assertEquals("web-client", started.intent.getStringExtra("serverClientId"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("idToken", "token"))
        // An account made from an ID token has the key "google:" plus the token.
        assertEquals("google:token", user!!.key)

        // A config whose only OAuth client is type 1 gives the missing config toast.
        signIn("firebase-google", authInfo = AuthInfo(AuthSettings(sharedFirebaseConfig = config(clientType = 1))))
        assertEquals(activity.getString(R.string.firebase_missing_config_file), ShadowToast.getTextOfLatestToast())
        assertEquals(1, done)
    }

    @Test
    fun phoneSignInOpensTheVerifyPageAndTheRightCodeSignsIn() {
        // An unknown number gets a code sent and the verify page from the app's JSON.
        signIn("firebase-phone", phone = "+15550100")
        assertEquals("Verify your phone", screen)
        val verificationId = FirebaseAuthHelper.verificationId
        // codes maps each verification id to its number and code, so the code sent is read from
        // the app state.
        val code = auth.app.codes.getValue(verificationId).second
        FirebaseAuthHelper.signInWithCredential(activity, AuthCredential(verificationId, "wrong"), listener)
        ShadowLooper.idleMainLooper()
        assertTrue(alert.startsWith("Login Failed"))
        assertNull(user)
        FirebaseAuthHelper.signInWithCredential(activity, AuthCredential(verificationId, code), listener)
        ShadowLooper.idleMainLooper()
        assertEquals("+15550100", user!!.key)
        // Three requests, the send, the wrong code and the right code, give three onDone calls.
        assertEquals(3, done)

        // The number is known now, so it is verified without a code
        auth.signOut()
        // A number that already has an account is verified at once through
        // onVerificationCompleted, so the user signs in without entering a code.
        signIn("firebase-phone", phone = "+15550100")
        assertEquals("+15550100", user!!.key)
        // That instant verification does not replace the helper's verificationId; it still holds
        // the id from the first send.
        assertEquals(verificationId, FirebaseAuthHelper.verificationId)
    }

    @Test
    fun phoneSignInFallsBackToTheBuiltInPageAndAlertsFailures() {
        // With no app JSON there is no verify page, so the built-in "Enter the code" page is shown
        // instead.
        BravoApp.jsonApp = null
        signIn("firebase-phone", phone = "+15550100")
        assertEquals("Enter the code", screen)
        // Without the leading + the number fails the \+[0-9]{7,15} check, giving the invalid
        // request alert.
        signIn("firebase-phone", phone = "5550100")
        assertEquals(activity.getString(R.string.firebase_invalid_request), alert)
        // The first send already used one code for this number, so four of these sends bring the
        // count to five and the fifth hits the quota; 1 + 1 + 5 requests give 7.
        repeat(5) { signIn("firebase-phone", phone = "+15550100") }
        assertEquals(activity.getString(R.string.firebase_sms_quota_exceeded), alert)
        assertEquals(7, done)
    }

    @Test
    fun passwordResetEmailGoesToAKnownAddress() {
        // A reset to a registered address is recorded in the outbox as the method name and
        // address, while an unknown address fails with an alert.
        signIn("register:firebase-email-password")
        signIn("reset-password")
        assertEquals(listOf("sendPasswordResetEmail" to "ann@example.com"), auth.app.outbox)
        signIn("reset-password", email = "bob@example.com")
        assertTrue(alert.startsWith("Password Reset Failed"))
        assertEquals(3, done)
    }

    @Test
    fun refreshTokenRenewsTheTokenAndSignsOutWhenItCannot() {
        signIn("register:firebase-email-password")
        val registered = user!!
        val token = registered.idToken
        // The token already differs before the looper is idled, and the null-user request that
        // follows still adds one onDone.
        FirebaseAuthHelper.refreshToken(activity, registered, listener, true)
        assertNotEquals(token, registered.idToken)
        FirebaseAuthHelper.refreshToken(activity, null, listener, true)
        ShadowLooper.idleMainLooper()
        assertEquals(2, done)

        // With the accounts cleared, getIdToken fails. With shouldLoginOnFail false the failure
        // only ends the progress and the user stays signed in; with true the user is signed out
        // and "Session Expired" is shown.
        auth.app.users.clear()
        FirebaseAuthHelper.refreshToken(activity, registered, listener, false)
        ShadowLooper.idleMainLooper()
        assertEquals(registered, user)
        FirebaseAuthHelper.refreshToken(activity, registered, listener, true)
        ShadowLooper.idleMainLooper()
        assertNull(user)
        assertTrue(alert.startsWith("Session Expired"))
        assertEquals(4, done)
    }

    /**
     * An EventBus subscriber that counts the ConfigErrorEvent posts it receives.
     */
    class Events {
        var errors = 0

        @Subscribe
        fun onConfigError(event: ConfigErrorEvent) {
            errors++
        }
    }

    @Test
    fun configIsDecodedKeptAndReadBack() {
        // With shared_auth false, the app's own config is used rather than the shared "shared"
        // one, so the auth app takes the random project's name.
        Prefs.preferences.edit().putBoolean("shared_auth", false).apply()
        signIn("firebase-anonymous", authInfo = AuthInfo(AuthSettings(config(), config("shared"))))
        assertEquals(project, activity.auth!!.app.name)
        assertTrue(user!!.isAnonymous)
        // With the cache cleared, getConfigJson reads the JSON kept in prefs, which shows that
        // sign-in stored the decoded config.
        BravoApp.firebaseConfig = null
        val stored = FirebaseAuthHelper.getConfigJson()!!
        assertEquals(project, stored.projectInfo!!.projectId)

        val events = Events().also { EventBus.getDefault().register(it) }
        // Corrupt stored JSON is read only when the cache is empty: while set, the cache is
        // returned unchanged; once it is null, the parse fails, null comes back and one
        // ConfigErrorEvent is posted.
        Prefs.putString("firebase_config_json", "{")
        BravoApp.firebaseConfig = stored
        assertEquals(stored, FirebaseAuthHelper.getConfigJson())
        BravoApp.firebaseConfig = null
        assertNull(FirebaseAuthHelper.getConfigJson())
        assertEquals(1, events.errors)
        EventBus.getDefault().unregister(events)

        // A request with no auth info shows the missing config toast and still adds one onDone.
        signIn("firebase-anonymous", authInfo = null)
        assertEquals(activity.getString(R.string.firebase_missing_config_file), ShadowToast.getTextOfLatestToast())
        assertEquals(2, done)
    }
}
