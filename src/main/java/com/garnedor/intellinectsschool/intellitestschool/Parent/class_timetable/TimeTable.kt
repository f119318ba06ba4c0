/*
 * Class timetable for one standard and division, holding a period label and a list of
 * TimeTableDetails rows. It is declared open so it can be subclassed.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable

open class TimeTable {
    /**
     * Unlike ExamTimetable.trno, this is a non-null Int that defaults to 0.
     */
    var trno: Int = 0
    var period: String? = null
    var standard: String? = null
    var division: String? = null
    var timetableDetails: ArrayList<TimeTableDetails>? = null

    constructor()
    constructor(
        trno: Int,
        period: String?,
        standard: String?,
        division: String?,
        timetableDetails: ArrayList<TimeTableDetails>?
    ) {
        this.trno = trno
        this.period = period
        this.standard = standard
        this.division = division
        this.timetableDetails = timetableDetails
    }



}
