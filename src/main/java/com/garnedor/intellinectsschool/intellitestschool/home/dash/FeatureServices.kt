/*
 * Gson model for a set of per-service links keyed by their JSON names. Every property is a
 * nullable String that stays null when its key is absent from the payload.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeatureServices {

    /**
     * The annotation string must match the payload spelling addmission_link. The Kotlin property
     * name can be changed without affecting decoding.
     */
    @SerializedName("addmission_link")
    @Expose
    var addmissionLink: String? = null

    @SerializedName("intellievaluationRb_schadmin")
    @Expose
    var intellievaluationRbSchadmin: String? = null

    @SerializedName("intellifeepayment_schadmin")
    @Expose
    var intellifeepaymentSchadmin: String? = null

    @SerializedName("intellihmcs_schadmin")
    @Expose
    var intellihmcsSchadmin: String? = null

    @SerializedName("intellilms_schadminurl")
    @Expose
    var intellilmsSchadminurl: String? = null

    @SerializedName("intellipublishing_schadminurl")
    @Expose
    var intellipublishingSchadminurl: String? = null

    @SerializedName("intellisports_schadminurl")
    @Expose
    var intellisportsSchadminurl: String? = null

    @SerializedName("intellitimetb_scadmin")
    @Expose
    var intellitimetbScadmin: String? = null

}
