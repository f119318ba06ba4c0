/*
 * Gson maps a success, data and message response envelope here. Its data holds one DataClass per
 * class group, and each of those lists the group's classes.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClassByClassGroupList (

    @Expose
    @SerializedName("success") var success : Boolean,
    @Expose
    @SerializedName("data") var data : List<DataClass>,
    @Expose
    @SerializedName("message") val message : String

)
