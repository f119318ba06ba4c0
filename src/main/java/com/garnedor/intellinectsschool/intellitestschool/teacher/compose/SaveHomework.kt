/*
 * Wraps a homework save reply: Boolean success, a DataH payload and a message, each bound to JSON
 * by Gson.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveHomework (

    @SerializedName("success")
    @Expose
    var success: Boolean,
    @SerializedName("data")
    @Expose
    var data: DataH,
    @SerializedName("message")
    @Expose
    val message: String
)
