/*
 * Holds one exam's timetable for a standard: the exam name, a trno and a list of
 * ExamTimetableDetails entries.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable

class ExamTimetable {
    /**
     * Starts at 0 rather than null when the empty constructor is used.
     */
    var trno : Int? = 0
    var exam_name : String? = null
    var standard : String? = null
    var exam_details : ArrayList<ExamTimetableDetails>?=null

    constructor()

    constructor(
        trno: Int?,
        exam_name: String?,
        standard: String?,
        exam_details: ArrayList<ExamTimetableDetails>?
    ) {
        this.trno = trno
        this.exam_name = exam_name
        this.standard = standard
        this.exam_details=exam_details
    }

}
