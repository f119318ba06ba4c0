/*
 * Holds one dashboard feature mapped by Gson: its name, icon, url, android_icon and nested
 * services. BetaDashboardActivity fills only serviceName and android_icon.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeatureData {

    @SerializedName("serviceName")
    @Expose
    var serviceName: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("android_icon")
    @Expose
    var android_icon: String? = null

    /**
     * Nested services under the JSON key "ser", kept as a list of FeatureServices.
     */
    @SerializedName("ser")
    @Expose
    var ser: List<FeatureServices>? = null
}
