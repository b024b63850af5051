/*
 * Signs users in to a named Firebase app that is built from a config carried in the app's auth
 * settings. signInWithProvider decodes that config, keeps it in BravoApp and Prefs, registers the
 * app through initFirebase, and then chooses the phone, anonymous, Google, password-reset,
 * register or email flow by authType. Each flow gets its FirebaseAuth from getAuth, which in
 * shared mode rebuilds the instance from the stored config when needed. Results go to listener
 * objects that hold the activity and the caller's ResultListener, while the Google flow returns
 * through the activity's activity result. The phone flow also leaves its verification id in the
 * verificationId field.
 */
package app.firebase.auth

import android.accounts.Account
import android.content.Context
import android.content.Intent
import app.bravostudio.A01GE5AQRXEX45QHNC7RBKSJK1A.R
import app.config.decode
import app.data.ConfigStore
import app.data.Prefs
import app.events.ConfigErrorEvent
import app.listeners.ResultListener
import app.util.DevPageRegistry
import app.util.isSharedAuth
import com.tormenix.previewer.BravoApp
import com.tormenix.previewer.activities.BravoActivity
import com.tormenix.previewer.model.AuthInfo
import com.tormenix.previewer.model.FirebaseConfigJson
import com.tormenix.previewer.model.InputComponent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInIntents
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseOptions
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.SendCodeListener
import com.google.firebase.auth.SignInCallback
import com.google.firebase.auth.internal.CreateUserRequest
import com.google.firebase.auth.internal.InternalUser
import com.google.firebase.auth.internal.PhoneVerifications
import com.google.firebase.auth.internal.SendEmailRequest
import com.google.firebase.auth.internal.SignInAnonymouslyRequest
import com.google.firebase.auth.internal.SignInWithEmailRequest
import common.extensions.appName
import common.extensions.firebaseClient
import common.extensions.navigateToPage
import common.extensions.showAlert
import common.extensions.showFormatted
import common.extensions.showMessage
import common.extensions.textOf
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object FirebaseAuthHelper {

    /**
     * Returns the shared auth instance (initializing it from the stored config when missing)
     * if auth is shared, otherwise the activity's own auth instance.
     */
    fun getAuth(bravoActivity: BravoActivity): FirebaseAuth? {
        // In shared mode a missing BravoApp.auth is rebuilt from getConfigJson(); when no config
        // can be found, initFirebase does nothing and this still returns null, so callers skip
        // their flow.
        return if (isSharedAuth()) {
            BravoApp.auth ?: run {
                initFirebase(bravoActivity, getConfigJson())
                BravoApp.auth
            }
        } else {
            bravoActivity.auth
        }
    }

    /**
     * The in-memory config comes first, and the JSON that signInWithProvider saved under
     * "firebase_config_json" is the fallback. This lets shared auth be restored when
     * BravoApp.firebaseConfig is not set.
     */
    fun getConfigJson(): FirebaseConfigJson? {
        return try {
            BravoApp.firebaseConfig
                ?: ConfigStore.parser.fromJson(Prefs.getString("firebase_config_json"))
        } catch (e: Exception) {
            // A parse failure is not thrown to the caller; it is logged, announced as a
            // ConfigErrorEvent, and returned as null.
            Timber.e(
                "Exception parsing stored firebase config json: %s",
                e.localizedMessage
            )
            EventBus.getDefault().post(ConfigErrorEvent())
            null
        }
    }

    fun refreshToken(
        bravoActivity: BravoActivity,
        firebaseUser: FirebaseUser?,
        callback: ResultListener,
        shouldLoginOnFail: Boolean
    ) {
        // With a null user nothing is requested, so the callback is never notified.
        firebaseUser?.let {
            // This uses the auth of the user's own FirebaseApp, not getAuth, and the true argument
            // forces a fresh token instead of a cached one. Success and failure, including whether
            // to log in again, are handled in RefreshTokenListener.
            FirebaseAuth.getInstance(firebaseUser.app)
                .getIdToken(firebaseUser, true)
                ?.addOnCompleteListener(
                    RefreshTokenListener(
                        bravoActivity,
                        callback,
                        shouldLoginOnFail
                    )
                )
        }
    }

    fun signInAnonymously(bravoActivity: BravoActivity, callback: ResultListener) {
        getAuth(bravoActivity)?.let {
            val existingUser = it.currentUser

            // An existing anonymous user is reused instead of requesting a new one
            val task = if (existingUser != null && existingUser.isAnonymous) {
                val anonymousUser = it.currentUser as InternalUser
                // Marks the reused account as not new, so the result given to SignInListener
                // describes a returning user.
                anonymousUser.isNewUser = false
                Tasks.forResult(AuthResult(anonymousUser))
            } else {
                // Each request is bound to this auth instance's app and given a SignInCallback for
                // it before it runs. The same steps appear in the email and register flows.
                it.apiClient.execute(
                    SignInAnonymouslyRequest(it.tenantId).apply {
                        bind(it.app)
                        setSignInCallback(SignInCallback(it))
                    })
            }
            // Registering with the activity ties the listener to the activity's lifecycle.
            task?.addOnCompleteListener(bravoActivity, SignInListener(bravoActivity, callback))
        }
    }

    fun signInWithGoogle(bravoActivity: BravoActivity) {
        val defaults = GoogleSignInOptions.DEFAULT_SIGN_IN
        Objects.requireNonNull(defaults, "null reference")
        val scopes = HashSet<Scope>(defaults.scopes)
        val account: Account? = defaults.account

        // The oauth client of type 3 provides the server client id
        val serverClientId =
            getConfigJson()?.firebaseClient()?.oauthClients?.find { it.clientType == 3 }?.clientId ?: ""

        Preconditions.checkNotEmpty(serverClientId)
        // This throws only if the defaults already carry a server client id that differs from the
        // config's.
        Preconditions.checkArgument(
            defaults.serverClientId == null || defaults.serverClientId == serverClientId,
            "two different server client ids provided"
        )
        scopes.add(GoogleSignInOptions.SCOPE_OPENID)
        // When the full games scope is present, the games-lite scope is removed so that only one
        // of the two is requested.
        if (scopes.contains(GoogleSignInOptions.SCOPE_GAMES)) {
            val scope = GoogleSignInOptions.SCOPE_GAMES_LITE
            if (scopes.contains(scope)) {
                scopes.remove(scope)
            }
        }
        // Because openid was just added, scopes is never empty here, so the email scope is always
        // added.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.SCOPE_EMAIL)
        }
        val options = GoogleSignInOptions(
            3,
            ArrayList(scopes),
            account,
            true,
            defaults.isServerAuthCodeRequested,
            defaults.isForceCodeForRefreshToken,
            serverClientId,
            defaults.hostedDomain,
            GoogleSignInOptions.extensionMap(defaults.extensions),
            defaults.logSessionId
        )
        val client = GoogleSignInClient(bravoActivity, options)
        val context: Context = client.applicationContext
        // Mode 0 throws. For other modes, the value minus one picks the intent: mode 3 uses the
        // APPAUTH action, mode 4 uses the plain sign-in intent, and every other mode gets the
        // NO_IMPL action.
        val mode = client.signInMode()
        if (mode == 0) {
            throw NullPointerException()
        }
        val intent: Intent = when (mode - 1) {
            2 -> {
                val clientOptions = client.apiOptions
                SignInIntents.logger.d("getFallbackSignInIntent()")
                SignInIntents.signInIntent(context, clientOptions).apply {
                    action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                }
            }
            3 -> SignInIntents.signInIntent(context, client.apiOptions)
            else -> {
                val clientOptions = client.apiOptions
                SignInIntents.logger.d("getNoImplementationSignInIntent()")
                SignInIntents.signInIntent(context, clientOptions).apply {
                    action = "com.google.android.gms.auth.NO_IMPL"
                }
            }
        }
        // The sign-in result comes back to the activity's onActivityResult with request code 79.
        // This method takes no ResultListener and does not finish the sign-in itself.
        bravoActivity.startActivityForResult(intent, 79)
    }

    fun signInWithEmail(
        bravoActivity: BravoActivity,
        emailComponent: InputComponent?,
        passwordComponent: InputComponent?,
        callback: ResultListener
    ) {
        getAuth(bravoActivity)?.let {
            val email = emailComponent?.textOf().orEmpty()
            val password = passwordComponent?.textOf().orEmpty()

            // An empty email or password throws IllegalArgumentException here, before any request
            // is sent. Called from signInWithProvider, that exception ends in the missing-config
            // message.
            Preconditions.checkNotEmpty(email)
            Preconditions.checkNotEmpty(password)
            (it.apiClient.execute(
                SignInWithEmailRequest(email, password, it.tenantId).apply {
                    bind(it.app)
                    setSignInCallback(SignInCallback(it))
                }
            ))?.addOnCompleteListener(
                bravoActivity,
                EmailSignInListener(
                    bravoActivity,
                    callback
                )
            )
        }
    }

    fun registerWithEmail(
        bravoActivity: BravoActivity,
        emailComponent: InputComponent?,
        passwordComponent: InputComponent?,
        callback: ResultListener
    ) {
        val email = emailComponent?.textOf().orEmpty()
        val password = passwordComponent?.textOf().orEmpty()

        // Empty input is reported to the user instead of throwing, so the checks inside always
        // pass.
        if (email.isNotEmpty() && password.isNotEmpty()) {
            getAuth(bravoActivity)?.let {
                Preconditions.checkNotEmpty(email)
                Preconditions.checkNotEmpty(password)
                (it.apiClient.execute(
                    CreateUserRequest(email, password, it.tenantId).apply {
                        bind(it.app)
                        setSignInCallback(SignInCallback(it))
                    }
                ))?.addOnCompleteListener(
                    bravoActivity,
                    EmailRegisterListener(
                        bravoActivity,
                        callback
                    )
                )
            }
        } else {
            bravoActivity.showMessage(R.string.firebase_missing_email_password)
        }
    }

    /**
     * Each path through onCodeSent and onVerificationFailed dismisses the caller's progress.
     * Automatic verification instead passes the credential on, and signInWithCredential's listener
     * reports the outcome.
     */
    class PhoneAuthCallback(
        val activity: BravoActivity,
        val listener: ResultListener
    ) :
        PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            Timber.d("onCodeSent:$verificationId")
            activity.dismissProgress(listener)
            // This takes the first page of the app whose subtype or type marks it as the
            // phone-verify page. If the app data, the page list or a match is missing, the
            // registered dev page is used instead.
            val page = BravoApp.jsonApp?.app?.data?.pages?.run {
                firstOrNull { it.subtype == "verify-phone" || it.type == "page:login:verify-phone" }
            }
                ?: DevPageRegistry.pageFor("dev:login-phone-code")
            if (page != null) {
                activity.navigateToPage(page, R.id.container)
            } else {
                activity.showAlert(R.string.firebase_missing_verify_phone_page)
            }

            // Save verification ID for later
            FirebaseAuthHelper.verificationId = verificationId
        }

        // Sign in with the credential
        override fun onVerificationCompleted(credential: AuthCredential) {
            Timber.d("onVerificationCompleted:$credential")

            FirebaseAuthHelper.signInWithCredential(activity, credential, listener)
        }

        override fun onVerificationFailed(e: FirebaseException) {
            Timber.e("onVerificationFailed: %s", e.toString())
            // The three branches differ only in the message shown: a fixed alert for invalid
            // requests and for SMS quota, and the exception text for anything else.
            if (e is FirebaseAuthInvalidCredentialsException) {
                // invalid request
                activity.dismissProgress(listener)
                activity.showAlert(R.string.firebase_invalid_request)
            } else if (e is FirebaseTooManyRequestsException) {
                activity.dismissProgress(listener)
                activity.showAlert(R.string.firebase_sms_quota_exceeded)
            } else {
                activity.dismissProgress(listener)
                activity.showFormatted("Phone Login Failed: %s", e.localizedMessage)
            }
        }
    }

    fun verifyPhoneNumber(
        bravoActivity: BravoActivity,
        phoneComponent: InputComponent?,
        callback: ResultListener
    ) {
        // The callbacks are created before the auth lookup. They are only used when getAuth
        // returns an instance.
        val callbacks = PhoneAuthCallback(bravoActivity, callback)

        getAuth(bravoActivity)?.let {
            Objects.requireNonNull(it, "null reference")
            val phoneNumber = phoneComponent?.textOf().orEmpty()
            // Converting 60 seconds into the same unit gives 60, which passes the 0 to 120 range
            // check below.
            val unit = TimeUnit.SECONDS
            val timeout = unit.convert(60L, unit)
            Preconditions.checkNotNull(it, "FirebaseAuth instance cannot be null")
            Preconditions.checkNotNull(
                timeout,
                "You must specify an auto-retrieval timeout; please call #setTimeout()"
            )
            Preconditions.checkNotNull(
                callbacks,
                "You must specify callbacks on your PhoneAuthOptions. Please call #setCallbacks()"
            )
            Preconditions.checkNotNull(
                bravoActivity,
                "You must specify an Activity on your PhoneAuthOptions. Please call #setActivity()"
            )
            // Verification callbacks are delivered through the main-thread task executor.
            val executor: Executor = TaskExecutors.MAIN_THREAD

            if (timeout < 0L || timeout > 120L) {
                throw IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout")
            }
            // An empty phone number throws IllegalArgumentException, so callbacks are never
            // invoked for it.
            Preconditions.checkNotEmpty(
                phoneNumber,
                "The given phoneNumber is empty. Please set a non-empty phone number with #setPhoneNumber()"
            )
            Preconditions.checkArgument(true, "You cannot require sms validation without setting a multi-factor session.")
            Preconditions.checkArgument(true, "A phoneMultiFactorInfo must be set for second factor sign-in.")
            Preconditions.checkNotEmpty(phoneNumber)
            Objects.requireNonNull(bravoActivity, "null reference")
            // A new app verification and code send start only when attachToRunning returns false
            // for this number. SendCodeListener then sends the code with the 60-second timeout and
            // reports to the callbacks.
            if (!PhoneVerifications.attachToRunning(phoneNumber, callbacks, bravoActivity, executor)) {
                it.appVerifier.verify(it, phoneNumber, bravoActivity, it.isDeviceCheckForced())
                    .addOnCompleteListener(
                        SendCodeListener(
                            it,
                            phoneNumber,
                            timeout,
                            unit,
                            callbacks,
                            bravoActivity,
                            executor,
                            false
                        )
                    )
            }
        }
    }

    fun signInWithProvider(
        bravoActivity: BravoActivity,
        authInfo: AuthInfo?,
        userEmailCmp: InputComponent?,
        userPwdCmp: InputComponent?,
        userPhoneCmp: InputComponent?,
        authType: String,
        listener: ResultListener
    ) {
        // Shared mode reads the shared config from the auth settings and other modes read the
        // app's own config. A null AuthInfo, settings object or config skips straight to the
        // missing-config message.
        val configJson = if (isSharedAuth()) {
            authInfo?.authSettings?.sharedFirebaseConfig
        } else {
            authInfo?.authSettings?.firebaseConfig
        }
        configJson?.let {
            try {
                val decodedConfig = decode(it)
                BravoApp.firebaseConfig = ConfigStore.parser.fromJson(decodedConfig)
                // The decoded JSON is saved so that getConfigJson can parse it again when
                // BravoApp.firebaseConfig is empty.
                Prefs.putString("firebase_config_json", decodedConfig)

                // The app must be registered before dispatch, so that a shared-mode getAuth finds
                // BravoApp.auth already set.
                initFirebase(bravoActivity, BravoApp.firebaseConfig)

                when (authType) {
                    "firebase-phone" -> {
                        verifyPhoneNumber(
                            bravoActivity,
                            userPhoneCmp,
                            listener
                        )
                    }
                    "firebase-anonymous" -> {
                        signInAnonymously(
                            bravoActivity,
                            listener
                        )
                    }
                    "firebase-google" -> {
                        signInWithGoogle(bravoActivity)
                    }
                    "reset-password" -> {
                        sendPasswordResetEmail(bravoActivity, userEmailCmp, listener)
                    }
                    "register:firebase-email-password" -> {
                        registerWithEmail(
                            bravoActivity,
                            userEmailCmp,
                            userPwdCmp,
                            listener
                        )
                    }
                    else -> {
                        signInWithEmail(
                            bravoActivity,
                            userEmailCmp,
                            userPwdCmp,
                            callback = listener
                        )
                    }
                }
                // Returning here skips the failure message below, which is reached only when there
                // is no config or an exception was thrown.
                return
            } catch (e: Exception) {
                // Any exception thrown by decoding, parsing, initFirebase or the chosen flow is
                // caught here, including the precondition failures for empty input. All of them
                // log the same message and end in the missing-config message and dismissed
                // progress.
                Timber.e("Error parsing google-services.json")
            }
        }
        bravoActivity.showMessage(R.string.firebase_missing_config_file)
        bravoActivity.dismissProgress(listener)
    }

    fun sendPasswordResetEmail(
        bravoActivity: BravoActivity,
        emailComponent: InputComponent?,
        callback: ResultListener
    ) {
        // When getAuth returns null, nothing is sent and the callback is not notified.
        getAuth(bravoActivity)?.let {
            val email = emailComponent?.textOf().orEmpty()

            // An empty email throws IllegalArgumentException before the request is built.
            Preconditions.checkNotEmpty(email)
            Preconditions.checkNotEmpty(email)

            val actionCodeSettings =
                ActionCodeSettings(ActionCodeSettings.Builder()).apply {
                    requestType = 1
                }

            (it.apiClient.execute(
                SendEmailRequest(
                    email,
                    actionCodeSettings.apply {
                        requestType = 1
                    },
                    it.tenantId,
                    "sendPasswordResetEmail"
                ).apply { bind(it.app) }
            ))?.addOnCompleteListener(
                PasswordResetListener(
                    bravoActivity,
                    callback
                )
            )
        }
    }

    /**
     * Initializes a named Firebase app from the given config, or takes the one already registered
     * under that name, and stores its auth instance.
     */
    fun initFirebase(bravoActivity: BravoActivity, configJson: FirebaseConfigJson?) {
        // With a null config nothing happens and BravoApp.auth keeps its previous value.
        configJson?.let {
            val instanceName = configJson.appName()

            val options = FirebaseOptions(
                configJson.firebaseClient()?.clientInfo?.firebaseClientId.orEmpty().apply {
                    Preconditions.checkNotEmpty(
                        this,
                        "ApplicationId must be set."
                    )
                },
                configJson.firebaseClient()?.apiKeys?.get(0)?.key.orEmpty().apply {
                    Preconditions.checkNotEmpty(
                        this,
                        "ApiKey must be set."
                    )
                },
                null,
                null,
                null,
                null,
                instanceName
            )

            // A name is registered only once, so a later sign-in reuses the app of that name.
            BravoApp.auth = FirebaseAuth.getInstance(
                FirebaseApp.getApps(bravoActivity).find { app -> app.name == instanceName } ?: FirebaseApp.initializeApp(
                    bravoActivity,
                    options,
                    instanceName
                )
            )
        }
    }

    fun signInWithCredential(
        bravoActivity: BravoActivity,
        credential: AuthCredential,
        callback: ResultListener
    ) {
        // If getAuth returns null, no sign-in runs and the callback is never notified.
        // PhoneAuthCallback routes auto-verified phone credentials through here.
        getAuth(bravoActivity)?.signInWithCredential(credential)?.addOnCompleteListener(
            bravoActivity,
            CredentialSignInListener(
                bravoActivity,
                callback
            )
        )
    }

    /**
     * This is held for the whole process. It stays empty until the first onCodeSent and is
     * overwritten by each later one.
     */
    var verificationId: String = ""
}
