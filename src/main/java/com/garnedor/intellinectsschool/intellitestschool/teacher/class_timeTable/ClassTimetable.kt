package com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable

import com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable.TimeTable

/** One stored timetable of a class-division (tbl_timetable row) with its rows as read back. */
class ClassTimetable : TimeTable() {
    var timedetails: ArrayList<ClassTimetableDetails>? = null
}
