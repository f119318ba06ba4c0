package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of attendance/add. The query carries the listing's parameters plus "attendance", a JSON array
 * of {"intellinectid", "attendance"} for every student.
 */
class AttendanceNewRes {
    @SerializedName("success")
    @Expose
    var success: Boolean = false

    @SerializedName("message")
    @Expose
    var message: String? = null
}
