package com.tormenix.previewer.model

import com.squareup.moshi.JsonClass

/** The app's JSON: its pages are under app.data.pages. */
@JsonClass(generateAdapter = true)
data class JsonApp(val app: AppInfo?)

@JsonClass(generateAdapter = true)
data class AppInfo(val data: AppData?)

@JsonClass(generateAdapter = true)
data class AppData(val pages: List<Page>?)
