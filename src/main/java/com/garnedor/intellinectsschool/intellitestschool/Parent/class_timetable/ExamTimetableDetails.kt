/*
 * One entry of an exam timetable, giving the date, time, subject, paper type and syllabus. Each
 * value is a nullable string that is stored exactly as given, with no parsing or format check.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable

class ExamTimetableDetails {
    var exam_date: String? = null
    var exam_time: String? = null
    var subject : String? = null
    var type_of_paper : String? = null
    var syllabus : String? = null

    constructor()
    constructor(
        exam_date: String?,
        exam_time: String?,
        subject: String?,
        type_of_paper: String?,
        syllabus: String?
    ) {
        this.exam_date = exam_date
        this.exam_time = exam_time
        this.subject = subject
        this.type_of_paper = type_of_paper
        this.syllabus = syllabus
    }


}
