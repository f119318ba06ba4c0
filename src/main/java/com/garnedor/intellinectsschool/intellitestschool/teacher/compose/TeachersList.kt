package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One staff member of the teacherList reply; isSelected is the dialog's tick.
 */
class TeachersList {
    @SerializedName("fullName")
    @Expose
    var fullName: String? = null

    @SerializedName("mobNo")
    @Expose
    var mobNo: String? = null

    @SerializedName("intellinectId")
    @Expose
    var intellinectId: String? = null

    var isSelected: Boolean = false

    constructor()
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
