/*
 * Holds an optional set of parameters decoded from JSON by Moshi. Every property is nullable and
 * defaults to null, so any subset of keys can be present. Only url is a var, so it alone can be
 * reassigned after decoding.
 */
package com.tormenix.previewer.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Params(
    var url: String? = null,
    val title: String? = null,
    val datetime: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val place: String? = null,
    val lat: Float? = null,
    val long: Float? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val id: String? = null,
    val provider: String? = null,
    val message: String? = null,
    val href: String? = null,
    val triggerUrl: String? = null,
    val confirmPrompt: String? = null,
    val infinite: Boolean? = null,
    val animation: String? = null,
    val automatic: Boolean? = null,
    val indicator: String? = null,
    val map: Map? = null,
    val markers: List<Marker>? = null,
    val zoom: Float? = null,
    val chartType: String? = null,
    val categories: List<String>? = null,
    val series: List<ChartData>? = null,
    val colors: List<String>? = null,
    val hrefRemote: String? = null,
    val required: Boolean? = null,
    val amount: Float? = null,
    val currency: String? = null,
    val stripe: Stripe? = null,
    val field: String? = null,
    val metadata: Boolean? = null,
    val options: List<Option>? = null,
    val inputGroup: String? = null,
    val inputGroupType: String? = null,
    val actionOnError: ResponseAction? = null,
    val actionOnSuccess: ResponseAction? = null,
    val accessToken: String? = null,
    val state: String? = null,
    val token: String? = null,
    val params: String? = null,
    val productId: String? = null,
    val store: ProductInfo? = null,
)
