/*
 * Gson model for the class-group listing reply: a success flag, a message, and the "data" array
 * mapped to classGroupListing, which the activity appends into its adapter's list.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassGroupList

class ClassGroupResponse(
        @SerializedName("success")
        @Expose
        var success: Boolean,


        @SerializedName("data")
        @Expose
        var classGroupListing: List<ClassGroupList>,


        @SerializedName("message")
        @Expose
        val message: String

)
