/*
 * Holds one school's profile as Gson decodes it from JSON. Each property is filled from the key
 * named in its SerializedName annotation, and any key missing from the payload leaves the default
 * in place.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeatureModel {

    @SerializedName("schoolCode")
    @Expose
    var schoolCode: String? = null

    @SerializedName("halfLogo")
    @Expose
    var halfLogo: String? = null

    @SerializedName("fullLogo")
    @Expose
    var fullLogo: String? = null

    @SerializedName("smallLogo")
    @Expose
    var smallLogo: String? = null

    @SerializedName("schoolName")
    @Expose
    var schoolName: String? = null

    @SerializedName("boardName")
    @Expose
    var boardName: String? = null

    @SerializedName("stateName")
    @Expose
    var stateName: String? = null

    /**
     * This one is non-nullable with a default of 0, so a missing pincode reads as 0 rather than
     * null.
     */
    @SerializedName("pincode")
    @Expose
    var pincode: Long = 0

    @SerializedName("cityName")
    @Expose
    var cityName: String? = null

    @SerializedName("mainschoolId")
    @Expose
    var mainschoolId: String? = null

    /**
     * Gson matches keys case-sensitively by default, so the capital T here must match the payload
     * exactly.
     */
    @SerializedName("Type")
    @Expose
    var type: String? = null

    @SerializedName("features")
    @Expose
    var features: List<FeatureData>? = null


}
