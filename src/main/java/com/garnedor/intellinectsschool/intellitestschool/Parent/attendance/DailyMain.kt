/*
 * Groups month and year with a DailyDetails list that defaults to null, so readers must null-check
 * it.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance

import com.garnedor.intellinectsschool.intellitestschool.Parent.homework.DailyDetails

class DailyMain(
    var month: Int = 0,
    var year: Int = 0,
    var mArrDailyDetails: ArrayList<DailyDetails>? = null
)
