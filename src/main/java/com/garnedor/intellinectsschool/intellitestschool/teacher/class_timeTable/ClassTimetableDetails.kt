package com.garnedor.intellinectsschool.intellitestschool.teacher.class_timeTable

import com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable.TimeTableDetails

/** One row of a class's week (period, time, Monday to Saturday): the same row as the parent side's. */
class ClassTimetableDetails : TimeTableDetails()
