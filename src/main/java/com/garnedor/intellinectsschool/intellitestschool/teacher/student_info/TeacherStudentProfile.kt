/*
 * Describes a JSON reply holding a success flag and a list of student details, which Gson fills
 * field by field using the SerializedName keys. Keys missing from the reply leave the defaults
 * below in place.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeacherStudentProfile {
    @SerializedName("success")
    @Expose
    var success: Boolean = false
    @SerializedName("studentDetails")
    @Expose
    var studentDetails: List<StudentDetails>? = null

    class StudentDetails {
        @SerializedName("StudentName")
        @Expose
        var studentName: String? = null
        /**
         * rollNo and gender are non-null Ints starting at 0, so an absent key reads as 0 rather
         * than null.
         */
        @SerializedName("rollNo")
        @Expose
        var rollNo: Int = 0
        @SerializedName("className")
        @Expose
        var className: String? = null
        @SerializedName("divisionName")
        @Expose
        var divisionName: String? = null
        @SerializedName("gender")
        @Expose
        var gender: Int = 0
        /**
         * student_photo and profile_image are read from separate keys, and either may be null.
         */
        @SerializedName("student_photo")
        @Expose
        var student_photo: String? = null
        @SerializedName("profile_image")
        @Expose
        var profile_image: String? = null
        @SerializedName("grNumber")
        @Expose
        var grNumber: String? = null
        @SerializedName("MotherName")
        @Expose
        var motherName: String? = null

        @SerializedName("motherMobileNo")
        @Expose
        var motherMobileNo: String? = null
        @SerializedName("FatherName")
        @Expose
        var fatherName: String? = null
        @SerializedName("fatherMobileNo")
        @Expose
        var fatherMobileNo: String? = null
        @SerializedName("Address")
        @Expose
        var address: String? = null
    }
}
