/*
 * One row of a weekly class timetable: a period, its time, and one nullable string for each day
 * from Monday to Saturday. Any day left null simply has no value for that slot. The class is open,
 * and either constructor can build it.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.class_timetable

open class TimeTableDetails {
    var period: String? =null
    var time: String? = null
    var mon: String? =null
    var tue: String? =null
    var wed: String? =null
    var thur: String? =null
    var fri: String? =null
    var sat: String? =null

    constructor()

    constructor(
        period: String?,
        time: String?,
        mon: String?,
        tue: String?,
        wed: String?,
        thur: String?,
        fri: String?,
        sat: String?
    ) {
        this.period = period
        this.time = time
        this.mon = mon
        this.tue = tue
        this.wed = wed
        this.thur = thur
        this.fri = fri
        this.sat = sat
    }


}
