/*
 * Gson model for the class-list response. It holds the TeachersSubjects array and a string sucess
 * flag, which the timetable screen compares with "true".
 */
package com.garnedor.intellinectsschool.intellitestschool.timetable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Teacher_Classlist_Model {
    @SerializedName("TeachersSubjects")
    @Expose
    var teachersSubjects: ArrayList<TeachersSubject>? = null
    @SerializedName("sucess")
    @Expose
    var sucess: String? = null

}
