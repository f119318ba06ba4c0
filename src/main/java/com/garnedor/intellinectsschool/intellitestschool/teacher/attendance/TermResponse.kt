/*
 * Gson model for the whole term listing reply; NewTermListActivity reads only data from it, not
 * success or message.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermResponse(

    @field:SerializedName("success")
    @field:Expose
    var success: Boolean,
    @field:SerializedName("data")
    @field:Expose
    var data: TermData,
    @field:SerializedName("message")
    @field:Expose
    val message: String
)
