/*
 * Gson model pairing a class-division id with the students read from the JSON key "divison". The
 * student list field is private and is read or replaced only through getStudentList and
 * setStudentList.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class StudentDetial {

    @SerializedName("classDivId")
    @Expose
    var classDivId: String? = null
    @SerializedName("divison")
    @Expose
    private var studentlist: List<StudentList?>? = null

    constructor() {}

    constructor(classDivId: String?, studentlist: List<StudentList?>?) {
        this.classDivId = classDivId
        this.studentlist = studentlist
    }

    public fun getStudentList(): List<StudentList?>? {
        return studentlist
    }

    public fun setStudentList(studentList: List<StudentList?>?) {
        studentlist = studentList
    }

}
