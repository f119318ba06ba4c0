/*
 * Gson maps a wrapper here whose message key holds a list of MessageC entries.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataC (

    @Expose
    @SerializedName("message") var message : List<MessageC>

)
