/*
 * Top-level response body: the activity ignores success and only checks that empDetails is present
 * and non-empty.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TeacherProfile(
    @field:Expose
    @field:SerializedName("success")
    var success: Boolean,
    @field:Expose
    @field:SerializedName("empDetails")
    var empDetails: List<EmpDetails>
)
