/*
 * Boots BravoActivity under Robolectric, which creates BravoApp from the manifest first, then
 * checks that the app JSON loaded from the raw resource lists the pages home and verify, in that
 * order.
 */
package com.tormenix.previewer

import android.view.ViewGroup
import app.bravostudio.A01GE5AQRXEX45QHNC7RBKSJK1A.R
import com.tormenix.previewer.activities.BravoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app from its manifest, BravoApp then BravoActivity, and prints what the screen holds. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsWithItsPagesAndContainer() {
        val activity = Robolectric.buildActivity(BravoActivity::class.java).setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.container)
        // A missing JSON or pages list gives an empty list, so the assert below fails instead of
        // throwing.
        val pages = BravoApp.jsonApp?.app?.data?.pages.orEmpty()
        println("${activity.title}: ${container.javaClass.simpleName} container, pages ${pages.map { it.name }}")

        // The application is the manifest's BravoApp, so its onCreate has already loaded jsonApp.
        assertTrue(RuntimeEnvironment.getApplication() is BravoApp)
        assertEquals(listOf("home", "verify"), pages.map { it.id })
    }
}
