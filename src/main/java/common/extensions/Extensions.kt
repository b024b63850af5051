/*
 * Helpers that sign-in code uses to read the parsed config and typed input, and to report back
 * through BravoActivity with alert dialogs, toasts, or by swapping a container's views for a page.
 */
package common.extensions

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.tormenix.previewer.activities.BravoActivity
import com.tormenix.previewer.model.FirebaseConfigJson
import com.tormenix.previewer.model.InputComponent
import com.tormenix.previewer.model.Page

/** The Firebase app instance is named after the config's project. */
fun FirebaseConfigJson.appName() = projectInfo?.projectId.orEmpty()

/**
 * Only the first client counts; a null or empty list gives null.
 */
fun FirebaseConfigJson.firebaseClient() = client?.firstOrNull()

fun InputComponent.textOf() = view.text.toString()

/** The container shows the page in place of what it held. */
fun BravoActivity.navigateToPage(page: Page, containerId: Int) {
    findViewById<ViewGroup>(containerId).run {
        removeAllViews()
        // A page with no name shows its id, and tests read this TextView back as the container's
        // first child.
        addView(TextView(context).apply { text = page.name ?: page.id })
    }
}

fun BravoActivity.showAlert(resId: Int) {
    AlertDialog.Builder(this).setMessage(resId).show()
}

fun BravoActivity.showFormatted(format: String, arg: String?) {
    // A null arg is printed as "null", so "Login Failed: %s" becomes "Login Failed: null".
    AlertDialog.Builder(this).setMessage(format.format(arg)).show()
}

fun BravoActivity.showMessage(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
