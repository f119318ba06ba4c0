/*
 * Gson model for one employee entry in the teacher profile response; each SerializedName maps a
 * JSON key, whose casing varies, to a Kotlin property.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The activity passes the whole list of these to the profile tab and takes MonthDetails from
 * element 0 for the usage tab.
 */
class EmpDetails(
    @field:Expose
    @field:SerializedName("intellinectid")
    val intellinectid: String,
    @field:Expose
    @field:SerializedName("EmployeeName")
    val employeeName: String,
    @field:Expose
    @field:SerializedName("email_id")
    val email_id: String,
    @field:Expose
    @field:SerializedName("mob_no")
    val mob_no: String,
    @field:Expose
    @field:SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @field:Expose
    @field:SerializedName("Address")
    val address: String,
    @field:Expose
    @field:SerializedName("qualification")
    val qualification: String,
    @field:Expose
    @field:SerializedName("ProfileImage")
    val profileImage: String,
    @field:Expose
    @field:SerializedName("Experience")
    val experience: String,
    @field:Expose
    @field:SerializedName("last_login")
    val last_login: String,
    @field:Expose
    @field:SerializedName("MonthDetails")
    var MonthDetails: List<MonthDetails>
)
