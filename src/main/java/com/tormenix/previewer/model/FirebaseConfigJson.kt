/*
 * Moshi models for the parts of a google-services.json that sign-in reads: one config holds the
 * project info and a list of clients, and each client carries its app id, OAuth clients and API
 * keys. Every field is nullable, so an absent key parses as null instead of failing.
 */
package com.tormenix.previewer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The fields of google-services.json that sign-in reads. */
@JsonClass(generateAdapter = true)
data class FirebaseConfigJson(
    @Json(name = "project_info") val projectInfo: ProjectInfo?,
    val client: List<FirebaseClient>?
)

@JsonClass(generateAdapter = true)
data class ProjectInfo(@Json(name = "project_id") val projectId: String?)

@JsonClass(generateAdapter = true)
data class FirebaseClient(
    @Json(name = "client_info") val clientInfo: ClientInfo?,
    @Json(name = "oauth_client") val oauthClients: List<OAuthClient>?,
    @Json(name = "api_key") val apiKeys: List<ApiKey>?
)

@JsonClass(generateAdapter = true)
data class ClientInfo(@Json(name = "mobilesdk_app_id") val firebaseClientId: String?)

/**
 * The Google sign-in test shows the OAuth client of type 3 giving the server client id, while a
 * type 1 client alone is refused.
 */
@JsonClass(generateAdapter = true)
data class OAuthClient(
    @Json(name = "client_id") val clientId: String?,
    @Json(name = "client_type") val clientType: Int?
)

@JsonClass(generateAdapter = true)
data class ApiKey(@Json(name = "current_key") val key: String?)
