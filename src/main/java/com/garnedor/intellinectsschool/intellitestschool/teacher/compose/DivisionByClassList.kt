/*
 * Gson maps a success, data and message response envelope here. Its data holds one DataD per class
 * id, and each of those lists that class's divisions.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DivisionByClassList (

    @Expose
    @SerializedName("success") var success : Boolean,
    @Expose
    @SerializedName("data") var data : List<DataD>,
    @Expose
    @SerializedName("message") val message : String

)
