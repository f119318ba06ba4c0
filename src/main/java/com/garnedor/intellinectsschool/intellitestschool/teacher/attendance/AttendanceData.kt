/*
 * Carries one student's attendance entry for Gson, which maps each JSON key named in
 * @SerializedName; @Expose keeps every field when Gson is set to skip unannotated ones.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AttendanceData {
    /**
     * Stays 0 if the JSON has no rollNo key.
     */
    @SerializedName("rollNo")
    @Expose
    var rollNo: Long = 0

    @SerializedName("student_photo")
    @Expose
    var student_photo: String? = null

    @SerializedName("attendance")
    @Expose
    var attendance: String? = null

    @SerializedName("intellinectid")
    @Expose
    var intellinectid: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null


}
