package app.util

import com.tormenix.previewer.model.Page

/**
 * The built-in pages, used when the app's JSON has none of the kind asked for.
 */
object DevPageRegistry {
    private val pages = listOf(
        Page("dev:login-phone-code", name = "Enter the code", subtype = "verify-phone")
    ).associateBy { it.id }

    fun pageFor(id: String) = pages[id]
}
