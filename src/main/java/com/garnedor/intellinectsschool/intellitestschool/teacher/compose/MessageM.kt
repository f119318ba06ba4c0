/*
 * Bundles fixed msg text with a changeable success code, both read from or written to JSON by
 * Gson.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessageM (

    @SerializedName("msg")
    @Expose
    val msg: String,
    @SerializedName("success")
    @Expose
    var success: Int

)
