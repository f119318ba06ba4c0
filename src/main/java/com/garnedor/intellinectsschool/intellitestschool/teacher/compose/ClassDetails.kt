/*
 * Gson maps a success, data and message response envelope here, but its data is a single
 * AllListData object rather than a list.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClassDetails (

    @Expose
    @SerializedName("success") var success : Boolean,
    @Expose
    @SerializedName("data") var data : AllListData,
    @Expose
    @SerializedName("message") val message : String

)
