/*
 * Gson mapping for the evaluation response, where each @SerializedName ties a field to its JSON
 * key. EvaluationActivity reads these same keys by hand with JSONObject.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Evaluation_response_model {
    /**
     * Defaults to true, and Gson keeps that value when the key is absent because the class has a
     * no-arg constructor.
     */
    @Expose
    @SerializedName("status")
    var status = true

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("all_rc_urls")
    var all_rc_urls: List<All_rc_url>? = null


    class All_rc_url {
        @Expose
        @SerializedName("report_id")
        var report_id: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("rc_pdf_url")
        var rc_pdf_url: String? = null

    }
}
