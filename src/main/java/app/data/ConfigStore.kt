/*
 * Holds one Moshi instance and an adapter for google-services.json configs, both shared app-wide.
 */
package app.data

import com.squareup.moshi.Moshi
import com.tormenix.previewer.model.FirebaseConfigJson

object ConfigStore {
    val moshi: Moshi = Moshi.Builder().build()
    val parser = moshi.adapter(FirebaseConfigJson::class.java)
}
