/*
 * Checks that Page, Style and Params get Moshi's generated adapters, that Page's and Style's
 * transient fields are skipped both on read and on write, and that Params writes back exactly the
 * JSON it read.
 */
package com.tormenix.previewer

import app.data.ConfigStore
import com.tormenix.previewer.model.Page
import com.tormenix.previewer.model.Params
import com.tormenix.previewer.model.Style
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelsTest {
    private inline fun <reified T> adapter() = ConfigStore.moshi.adapter(T::class.java).also {
        // The check fails for any adapter that was not generated.
        assertTrue(it.toString().startsWith("GeneratedJsonAdapter"))
    }

    @Test
    fun modelsRoundTripThroughGeneratedAdaptersWithoutTransientFields() {
        val page = adapter<Page>().fromJson("""{"id":"p","subtype":"verify-phone","body":[{}],"bound":true}""")!!
        assertEquals(Page("p", subtype = "verify-phone", body = page.body), page)
        // The bound key in the input is ignored, and setting bound later still keeps it out of the
        // output.
        assertFalse(page.bound)
        page.bound = true
        assertFalse(adapter<Page>().toJson(page).contains("bound"))

        val style = adapter<Style>().fromJson("""{"id":"s","width":2.5,"margins":{},"componentWidth":9}""")!!
        assertEquals(2.5f, style.width)
        // componentWidth 9 in the input is skipped, leaving 0.
        assertEquals(0, style.componentWidth)
        style.componentWidth = 9
        assertFalse(adapter<Style>().toJson(style).contains("componentWidth"))

        val json = """{"url":"u","lat":1.5,"markers":[{}]}"""
        // Params must write back exactly what it read, with keys in the same order.
        assertEquals(json, adapter<Params>().toJson(adapter<Params>().fromJson(json)))
    }
}
