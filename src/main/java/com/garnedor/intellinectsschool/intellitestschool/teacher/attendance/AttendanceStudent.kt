package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of attendance/listing: the register of one class-division for a day. The query carries token,
 * schoolcode, academicYear, classgroupId, termId, classDivisionId and date (yyyy-MM-dd); a student with
 * no code yet comes with an empty "attendance".
 */
class AttendanceStudent {
    @SerializedName("success")
    @Expose
    var success: Boolean = false

    @SerializedName("data")
    @Expose
    var data: List<AttendanceData>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
